/*
 * Helpers for app-level requests. One parses a JSON array into CommenApp objects. One fetches the
 * function menu for a project and company and feeds it into a LeftBaseView, retrying after a token
 * refresh. One resolves an update service through ARouter on the main thread and asks it to check
 * for a new version.
 */
package sun.subaux.backstage.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.transsion.tsrouter.update.TSUpdateInterface;
import com.transsion.tsrouter.update.UpdateConfig;

import java.util.List;

import sun.recover.im.bean.CommenApp;
import sun.recover.im.dblib.entity.BeanLeftMean;
import sun.recover.im.rightfloat.LeftBaseView;
import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.builder.GetBuilder;
import sun.subaux.oknet.response.FreshTokenResponseHandler;

public class HttpApps {

    public static List<CommenApp> getAppsComapp(String json) {

        List<CommenApp> beans = JSON.parseArray(json, CommenApp.class);

        return beans;
    }

    /**
     * 获取机构下的业务列表功能
     */
    public static void getAppFuction(String appProjectId, String comp_id, LeftBaseView leftBaseView) {

        GetBuilder builder = MyOkHttp.getInstance().getBuilder();
        // appProjectId goes into the path and comp_id into the company-id query parameter, both
        // concatenated without URL encoding.
        String url = "http://gateway.example:22002/api/user-center/v1/permissions/" + appProjectId
                + "/list-functions-by-app?company-id=" + comp_id;
        Nlog.show("getAppFuction:" + url);
        builder.url(url);
        builder.addHeader("Authorization", USerUtils.getToken());
        builder.enqueue(new FreshTokenResponseHandler() {
            @Override
            public void respSuccess(BeanHttpObject beanHttpObject) {
                Nlog.show("getAppFuction:" + beanHttpObject);
                try {
                    // The data field's toString() is parsed as a JSON array text; any exception,
                    // such as null data or malformed text, is swallowed and the view is left
                    // unchanged.
                    List<BeanLeftMean> menuBeans = JSON.parseArray(beanHttpObject.getData().toString(), BeanLeftMean.class);
                    // An empty or null list keeps whatever menu the view already shows.
                    if (menuBeans != null && menuBeans.size() > 0) {
                        // The list is set on the callback thread, and only the redraw is posted to
                        // the main looper.
                        leftBaseView.setBeanLeftMeans(menuBeans);
                        Handler mainThread = new Handler(Looper.getMainLooper());
                        mainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                leftBaseView.notifyDataSetChanged();
                            }
                        });
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the menu simply stays as it was.
            @Override
            public void respFail(int code, String errmy) {
            }

            @Override
            public void responProgress(long sendProgress, long totalProgress) {

            }

            @Override
            public void respFreshTokenSuccess() {
                // After each successful token refresh, the whole request is repeated with the same
                // arguments and the same view.
                getAppFuction(appProjectId,comp_id,leftBaseView);
            }
        });
    }

    /**
     * 更新
     */
    public static void updataVersion(Context context) {
        // Posting to the context's main looper lets this be called from any thread while routing
        // and the dialog work still run on the main thread.
        new Handler(context.getMainLooper()).post(() -> {
            Object provider = ARouter.getInstance()
                    .build("/rn_update/TSUpdateService")
                    .navigation();
            // The routed provider must implement TSUpdateInterface, and the context must be a
            // FragmentActivity; otherwise the casts throw inside the posted runnable.
            TSUpdateInterface updateService = (TSUpdateInterface) provider;
            // The package name and the login name identify the app and the user; the fourth
            // argument is an empty string, and a default UpdateConfig is used.
            updateService.checkNewVersion((FragmentActivity) context, context.getPackageName(), USerUtils.getLoginName(), "", new UpdateConfig());
        });
    }
}
