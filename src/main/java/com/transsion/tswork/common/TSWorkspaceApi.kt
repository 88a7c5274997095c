/*
 * Endpoint paths for the employee portal gateway: each action joins the private service prefix
 * with a controller path, and requests join BASE_URL with one of these actions.
 */
package com.transsion.tswork.common

const val BASE_URL = "http://pfgateway.example:9099"

private const val EMP_APP_SERVICE = "/service-pf-emp-portal"

private const val MICRO_APP_SERVICE = "/service-pf-app"

const val ACTION_EMP_APP_LIST = "$EMP_APP_SERVICE/pf-emp-portal/EmpPortal/mobileEptView"

const val ACTION_EMP_SUBSCRIPTION_LIST = "$EMP_APP_SERVICE/pf-emp-portal/EptAppPublic/incrementalQuery"

const val ACTION_EMP_CONFIG_LIST = "$EMP_APP_SERVICE/pf-emp-portal/EptConfig/getApplyKeyValue"
