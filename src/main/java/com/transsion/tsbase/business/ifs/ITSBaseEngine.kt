/*
 * Empty marker interface that declares no members for implementers to provide.
 */
package com.transsion.tsbase.business.ifs

interface ITSBaseEngine {
}
