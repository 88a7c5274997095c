/*
 * Turns a flat list of files into a sectioned list by inserting a header FileBean, named with the
 * heading from DataUtils.getHeadTitle of the file's time and given id -1, before each run of files
 * that share a heading; null input yields an empty list.
 */
package sun.recover.im.model;

import java.util.ArrayList;
import java.util.List;

import sun.recover.module.file.FileBean;
import sun.recover.utils.DataUtils;

public class HistoryFileChooseModel {

    public List<FileBean> syncFileBeans(List<FileBean> fileBeans) {
        if (fileBeans == null) {
            return new ArrayList<>();
        } else {
            List<FileBean> fileBeans1 = new ArrayList<>();
            String tag = "";
            for (FileBean fileBean : fileBeans) {
                String finaltag = DataUtils.getHeadTitle(fileBean.getTime());
                // Only the previous item's heading is compared, so input not grouped by heading
                // gets repeated headers.
                if (!tag.equals(finaltag)) {
                    tag = finaltag;
                    FileBean fileBean1 = new FileBean();
                    fileBean1.setName(finaltag);
                    fileBean1.setId(-1L);
                    fileBeans1.add(fileBean1);
                }
                fileBeans1.add(fileBean);
            }
            return fileBeans1;
        }
    }
}
