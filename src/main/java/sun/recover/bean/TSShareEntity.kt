/*
 * Pairs optional text content with an optional ArrayList of Android Uri values; either may be
 * null.
 */
package sun.recover.bean

import android.net.Uri

import java.util.ArrayList

data class TSShareEntity(val content: String?, val files: ArrayList<Uri>?)
