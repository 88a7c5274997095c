/*
 * Callback that ChatReplyView uses to report that the reply bar was closed.
 */
package sun.recover.im.widget

interface ChatReplyListener {
    fun clear()
}
