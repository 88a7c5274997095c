/*
 * Declares an empty interface in the update UI package; it has no members.
 */
package com.transsion.tsupdate.ui

interface ITSUpdateDialogCall
