/*
 * Divider entry in the app item list that carries no data.
 */
package com.transsion.tswork.entity.localentity

class TSSecondDivider: TSAppItemInterface
