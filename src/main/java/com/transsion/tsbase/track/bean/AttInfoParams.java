package com.transsion.tsbase.track.bean;

import java.util.List;

/**
 * The body of saveAussAttInfo: the uploaded files (by aiUrl) to attach to a business record.
 */
public class AttInfoParams {
    private List<AaAttInfoBean> aaAttInfo;
    private String aaBussId;
    private String aaSysCode;

    public void setAaAttInfo(List<AaAttInfoBean> aaAttInfo) {
        this.aaAttInfo = aaAttInfo;
    }

    public void setAaBussId(String aaBussId) {
        this.aaBussId = aaBussId;
    }

    public void setAaSysCode(String aaSysCode) {
        this.aaSysCode = aaSysCode;
    }

    public static class AaAttInfoBean {
        private String aiUrl;

        public void setAiUrl(String aiUrl) {
            this.aiUrl = aiUrl;
        }
    }
}
