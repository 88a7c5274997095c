/*
 * Declares the Retrofit endpoints for user and department data, each posting a JSON body and
 * returning a single `BaseResponse`. Incremental calls return `TSIncResponseEntity` wrappers of
 * `User` or `Company` rows. The other calls modify a user's profile or page through avatar-change
 * records.
 */
package sun.recover.network.retrofit

import com.transsion.tsbase.entity.remoteentity.BaseResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import sun.recover.bean.TSAvatarUpdateRequest
import sun.recover.bean.TSAvatarUpdateResult
import sun.recover.bean.TSCompanyUpdateEntity
import sun.recover.bean.TSIncResponseEntity
import sun.recover.bean.TSUserModifyEntity
import sun.recover.bean.TSUserUpdateEntity
import sun.recover.im.dblib.entity.Company
import sun.recover.im.dblib.entity.User

interface TSUserAndCompanyApi {
    /**
     * The entity and the result use the same incremental pattern as the department call below,
     * typed to `User` instead of `Company`.
     */
    @POST("/service-cp-uc-extend/cp-uc-extend/Employee/incrementalEmployee")
    fun incrementUpdateUser(@Body tsUserUpdateEntity: TSUserUpdateEntity): Single<BaseResponse<TSIncResponseEntity<User>>>

    @POST("/service-cp-uc-extend/cp-uc-extend/Department/incrementalDept")
    fun incrementUpdateCompany(@Body tsCompanyUpdateEntity: TSCompanyUpdateEntity): Single<BaseResponse<TSIncResponseEntity<Company>>>

    /**
     * The payload is a bare string, so callers rely on the `BaseResponse` envelope rather than a
     * typed result.
     */
    @POST("/service-cp-uc-extend/cp-uc-extend/Employee/modifyUserInfo")
    fun modifyUserInfo(@Body tsUserReqEntity: TSUserModifyEntity): Single<BaseResponse<String>>

    @POST("/service-cp-uc-extend/cp-uc-extend/EmployeeHeadimgRecord/listPageByParam")
    fun getAvatarUpdateRecord(@Body tsAvatarUpdateRequest: TSAvatarUpdateRequest): Single<BaseResponse<TSAvatarUpdateResult>>
}
