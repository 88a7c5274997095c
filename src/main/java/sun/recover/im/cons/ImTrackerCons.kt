package sun.recover.im.cons

//登录失败
const val LOGIN_FAILURE = "A_Login_Fail"
//注销
const val LOGOUT_ACTION = "Im_Logout"
//tk无聊天列表
const val MSG_CHAT_LIST_EMPTY = "Msg_Chat_List_Empty"
