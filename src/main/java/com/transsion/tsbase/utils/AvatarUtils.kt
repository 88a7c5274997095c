package com.transsion.tsbase.utils

object AvatarUtils {
    private const val EMP_NO_DEFAULT_HALF = 4
    /**
     * 获取小图的头像地址
     *
     * @param empNo 员工号
     * @return 头像地址，若员工号为空字符串，返回空字符串
     */
    @JvmStatic
    fun getSmallAvatar(empNo: String?) = getAvatarUrl(empNo, "S")

    /**
     * 获取大图的头像地址
     *
     * @param empNo 员工号
     * @return 头像地址，若员工号为空字符串，返回空字符串
     */
    @JvmStatic
    fun getLargeAvatar(empNo: String?) = getAvatarUrl(empNo, "L")

    /**
     * 获取普通图片的头像地址
     *
     * @param empNo 员工号
     * @return 头像地址，若员工号为空字符串，返回空字符串
     */
    @JvmStatic
    fun getNormalAvatar(empNo: String?) = getAvatarUrl(empNo, "D")

    /**
     * Mobile-sized avatar, type "SS"; empty string for an id of four characters or fewer.
     */
    @JvmStatic
    fun getMobileAvatar(empNo: String?) = getAvatarUrl(empNo, "SS")

    /**
     * 根据员工号生成对应的头像地址
     *
     * @param empNo 员工号
     * @param type 头像的类型，可取值为D,S,L,SS
     * @return 头像地址，若员工号为空字符串，返回空字符串
     */
    private fun getAvatarUrl(empNo: String?, type: String): String {
        // Ids of four characters or fewer give an empty string, so the first four characters and a
        // non-empty remainder always exist below.
        if (empNo.isNullOrEmpty() || empNo.length <= EMP_NO_DEFAULT_HALF) {
            return ""
        }
        val sb = StringBuilder()
        sb.append("http://avatar-resource.example:9997/")
        // Example: empNo "12345678", type "S" gives ".../1234/5678/H_12345678_S.png".
        sb.append(empNo.substring(0, EMP_NO_DEFAULT_HALF)).append("/").append(empNo.substring(EMP_NO_DEFAULT_HALF))
                .append("/H_").append(empNo)
        sb.append("_").append(type).append(".png")
        return sb.toString()
    }
}
