/*
 * Builds a header with command 1 and a filled-in LoginPojo, serializes both with getLoginHeadInfo,
 * and parses the result with HeadPojo.getHeadPojo. The command id and the body length must read
 * back as set.
 */
package sun.subaux.im;

import static org.junit.Assert.assertEquals;

import com.transsion.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The UDP packet header that HeadPojo writes, read back as ReadServerMsgThread reads a server's.
 */
@RunWith(AppTestRunner.class)
public class HeadPojoTest {

    @Test
    public void aLoginPacketsHeaderReadsBackItsCommandAndBodyLength() {
        HeadPojo head = new HeadPojo();
        head.setUcCmdID((short) 1);
        LoginPojo login = new LoginPojo();
        login.setUiDeviceType(4194304);
        login.setSzMdUserId("11053");
        login.setSzAppType("gfim");
        HeadPojo read = HeadPojo.getHeadPojo(LoginPojo.getLoginHeadInfo(head, login));
        assertEquals(1, read.getUcCmdID());
        assertEquals(852, read.getUsLength());
    }
}
