package com.transsion.tsupdate.api

/**
 * @Description :  API 操作
 */
const val UPDATE_VERSION = "/service-pf-emp-portal/pf-emp-portal/EmpPortal/mobileNewVersion"
