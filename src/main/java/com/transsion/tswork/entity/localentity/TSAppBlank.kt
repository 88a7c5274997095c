/*
 * TSAppItemInterface implementation with no fields or behaviour of its own.
 */
package com.transsion.tswork.entity.localentity

class TSAppBlank: TSAppItemInterface
