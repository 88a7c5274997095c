/*
 * Fetches the token holder's company data from the user-center HTTP service and copies it into
 * InfoCompany, the local company and user databases, and the net-load state kept by SPFUtil.
 * getCompany or getCurCompany store the company id. getDepartMentList and getEmployees send that
 * id as the company-id parameter, so a company must be stored before either of them is called.
 * getEmployees pages through employees using the shared static pageIndex, which getDepartMentList
 * resets to 1. Each request carries the token from USerUtils as its Authorization header.
 */
package sun.subaux.backstage.company;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

import sun.recover.bean.EventBean;
import sun.recover.im.MainActivity;
import sun.recover.im.bean.BeanUser;
import sun.recover.im.company.InfoCompany;
import sun.recover.im.dblib.CompanyDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.Company;
import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.SPFUtil;
import sun.socketlib.utils.LogUtil;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.builder.GetBuilder;
import sun.subaux.oknet.response.FreshTokenResponseHandler;
import sun.subaux.oknet.response.IResponseHandler;

public class HttpCompany {
    /**
     * Page number that getEmployees sends. It is shared static state: it goes up by one for each
     * full page and is reset to 1 by getDepartMentList when that call returns any departments.
     */
    public static int pageIndex = 1;
    /**
     * Employee page size. A reply whose size is below this value ends the paging loop.
     */
    final static int pageSize = 1000;

    /**
     * Requests the company list and keeps only the first entry as the current company. If there is
     * no data or the list is empty, it opens MainActivity instead, unless that activity is already
     * in the back stack.
     */
    public static void getCompany() {
        GetBuilder getBuilder = MyOkHttp.getInstance().getBuilder();
        getBuilder.url("http://imserver.example:22002/api/user-center/v1/companies/my-companies");
        getBuilder.addHeader("Authorization", USerUtils.getToken());
        getBuilder.enqueueSync(new IResponseHandler() {
            @Override
            public void onSuccess(Response response) {
                try {
                    // The body is read once as a string. A read failure goes to the IOException
                    // catch, and nothing is stored.
                    BeanHttpObject bean = JSON.parseObject(response.body().string(), BeanHttpObject.class);
                    Nlog.showHttp("Imhttp_getCompany:" + bean);
                    // Only code 0 is handled. Any other code leaves InfoCompany and the load state
                    // untouched.
                    if (bean.getCode() == 0) {
                        // The data field is serialized again and parsed as a list, so each element
                        // maps to a BeanDataAr.
                        List<BeanDataAr> bean2 = bean.getData() != null
                                ? JSON.parseArray(bean.getData().toString(), BeanDataAr.class) : null;
                        if (bean.getData() != null && bean2.size() > 0) {
                            InfoCompany.setCompanyName(bean2.get(0).getName());
                            InfoCompany.setCompanyId(bean2.get(0).getId());
                        } else {
                            if (!BaseStack.newIntance().isContanMain())
                                ActJumpUtils.nextAct(MainActivity.class);
                        }
                        // Load state 0 is written on every code-0 reply, whether or not a company
                        // was found.
                        SPFUtil.getInstance().setNetLoadState(0, 0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored here, so the load state is not written on this path.
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }
        });
    }

    /**
     * Same flow as getCompany, but the reply's data is a single object rather than a list, so it
     * is parsed directly into one BeanDataAr.
     */
    public static void getCurCompany() {
        GetBuilder getBuilder = MyOkHttp.getInstance().getBuilder();
        getBuilder.url("http://imserver.example:22002/api/user-center/v1/settings/cur-company");
        getBuilder.addHeader("Authorization", USerUtils.getToken());
        getBuilder.enqueueSync(new IResponseHandler() {
            @Override
            public void onSuccess(Response response) {
                try {
                    BeanHttpObject bean = JSON.parseObject(response.body().string(), BeanHttpObject.class);
                    Nlog.showHttp("Imhttp_getCurCompany:" + bean);
                    if (bean.getCode() == 0) {
                        BeanDataAr bean2 = bean.getData() != null
                                ? JSON.parseObject(bean.getData().toString(), BeanDataAr.class) : null;
                        // Only the data field is checked here. Its name and id become the current
                        // company.
                        if (bean.getData() != null) {
                            InfoCompany.setCompanyName(bean2.getName());
                            InfoCompany.setCompanyId(bean2.getId());
                        } else {
                            if (!BaseStack.newIntance().isContanMain())
                                ActJumpUtils.nextAct(MainActivity.class);
                        }
                        SPFUtil.getInstance().setNetLoadState(0, 0);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                LogUtil.d("statusCode: " + statusCode + " msg: " + error_msg);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }
        });
    }


    /**
     * Loads the current company's administrative departments and saves each one, except an entry
     * whose id equals the company id. It then records load state 3.
     */
    public static void getDepartMentList() {
        GetBuilder getBuilder = MyOkHttp.getInstance().getBuilder();
        getBuilder.url("http://imserver.example:22002/api/user-center/v1/departments/list");
        getBuilder.addHeader("Authorization", USerUtils.getToken());

        getBuilder.addParam("type", "ADMINISTRATIVE");
        // InfoCompany is read when the request is built, so getCompany or getCurCompany must have
        // stored an id first.
        getBuilder.addParam("company-id", InfoCompany.getCompanyId());
        getBuilder.enqueueSync(new FreshTokenResponseHandler() {
            @Override
            public void respSuccess(BeanHttpObject bean) {
                Nlog.showHttp("getCompanyList:" + bean.toString());
                if (bean.getCode() == 0) {
                    // Each department record is parsed as a Company entity, the type that
                    // CompanyDBHelper stores.
                    List<Company> companys = JSON.parseArray(bean.getData().toString(), Company.class);
                    if (companys != null && companys.size() > 0) {
                        Nlog.showHttp("companySize:" + companys.size());
                        for (int i = 0; i < companys.size(); i++) {
                            // Skipping the entry that matches the current company id keeps that
                            // company's own entry from being stored.
                            if (!companys.get(i).getId().equals(InfoCompany.getCompanyId()))
                                CompanyDBHelper.me().upLoadCompany(companys.get(i));
                        }
                        // Resets employee paging so that a following getEmployees call starts
                        // again from page 1.
                        pageIndex = 1;
                    }
                    // State 3 is written for any code-0 reply, including one with an empty list.
                    SPFUtil.getInstance().setNetLoadState(3, 0);
                }
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
                Nlog.showHttp("getCompanyList:respFail");
            }

            @Override
            public void respFreshTokenSuccess() {
                // After a token refresh, the whole request is rebuilt, so USerUtils.getToken() and
                // the company id are read again.
                getDepartMentList();
            }

            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }
        });
    }

    /**
     * Fetches one page of employees for the current company and saves it. It keeps requesting the
     * next page while pages come back full.
     */
    public static void getEmployees() {
        GetBuilder getBuilder = MyOkHttp.getInstance().getBuilder();
        getBuilder.url("http://imserver.example:22002/api/user-center/v1/employees/list");
        getBuilder.addHeader("Authorization", USerUtils.getToken());
        Nlog.showHttp("reque11st：" + InfoCompany.getCompanyId());
        getBuilder.addParam("page-index", "" + pageIndex);
        getBuilder.addParam("page-size", "" + pageSize);
        getBuilder.addParam("company-id", InfoCompany.getCompanyId());
        getBuilder.enqueueSync(new FreshTokenResponseHandler() {
            @Override
            public void respSuccess(BeanHttpObject bean) {
                // The data field is parsed as a BeanUser, whose content list holds the employees
                // on this page.
                BeanUser userMsg = JSON.parseObject(bean.getData().toString(), BeanUser.class);
                Nlog.show("-----------------getEmployees------------" + bean.getData().toString());
                if (userMsg != null) {
                    if (userMsg.getContent() != null) {
                        Nlog.showHttp("用户数量:" + userMsg.getContent().size());
                        // Saving happens before the paging decision, so the last, short page is
                        // stored too.
                        UserDBHelper.me().saveUserList(userMsg.getContent());
                    }
                    try {
                        // a full page means more may follow, so load the next one
                        if (userMsg.getSize() == 0 || userMsg.getSize() < pageSize) {
                            // Example: with pageSize 1000, replies of 1000, then 1000, then 420
                            // move pageIndex from 1 to 2 to 3. Paging ends here with state 6 and
                            // pageIndex 3, and then a refresh event of type 4 is sent.
                            SPFUtil.getInstance().setNetLoadState(6, pageIndex);
                            EventBean.sendRefreshEvent(4,"");
                        } else {
                            // The increment must come before the recursive call, because
                            // getEmployees reads pageIndex when it builds the next request.
                            pageIndex++;
                            getEmployees();
                            // State 5 with the advanced page index is written after getEmployees
                            // returns.
                            SPFUtil.getInstance().setNetLoadState(5, pageIndex);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void respFail(int statusCode, String error_msg) {
                // A failed page records state 5 with the current page index and is not retried.
                SPFUtil.getInstance().setNetLoadState(5, pageIndex);
            }

            @Override
            public void respFreshTokenSuccess() {
                // Reissues the same page, because pageIndex does not change on this path.
                getEmployees();
            }

            @Override
            public void responProgress(long currentBytes, long totalBytes) {

            }
        });
    }
}
