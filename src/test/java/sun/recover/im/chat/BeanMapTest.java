package sun.recover.im.chat;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.transsion.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class BeanMapTest {

    /**
     * A location message's body is written with toJsonString and read back by the chat screens
     * with fastjson; the picker hands the location to the chat as a Parcelable.
     */
    @Test
    public void locationBodyAndPickerResultKeepEveryField() {
        BeanMap sent = new BeanMap();
        sent.setLatitude("22.54");
        sent.setLongitude("114.05");
        sent.setAccuracy("12.5");
        sent.setDirection("90");
        sent.setAddress("1 Harbour Road");
        sent.setStreet("Harbour Road");

        BeanMap read = JSON.parseObject(BeanMap.toJsonString(sent), BeanMap.class);
        assertSame(sent, read);

        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertSame(sent, BeanMap.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    private static void assertSame(BeanMap expected, BeanMap actual) {
        assertEquals(expected.getLatitude(), actual.getLatitude());
        assertEquals(expected.getLongitude(), actual.getLongitude());
        assertEquals(expected.getAccuracy(), actual.getAccuracy());
        assertEquals(expected.getDirection(), actual.getDirection());
        assertEquals(expected.getAddress(), actual.getAddress());
        assertEquals(expected.getStreet(), actual.getStreet());
    }
}
