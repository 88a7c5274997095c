/*
 * Member-less marker interface letting different entity classes share one list type.
 */
package com.transsion.tswork.entity.localentity

interface TSAppItemInterface
