package com.nordaria.xiaofang.util;

import com.nordaria.xiaofang.bean.download.PDFLoad;
import com.nordaria.xiaofang.bean.login.LoginInfoRes;
import com.nordaria.xiaofang.bean.question.syndata.ClassifyType;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GsonUtilTest {

    @Test
    public void successAndFailureAnswers() {
        String ok = "{\"code\":\"1\",\"msg\":\"登录成功\",\"data\":{\"id\":\"7\",\"mobile\":\"13800000000\"}}";
        assertTrue(GsonUtil.isSuccess(ok));
        assertEquals("登录成功", GsonUtil.getMessage(ok));
        assertEquals("7", GsonUtil.GsonToBean(ok, LoginInfoRes.class).getData().getId());

        String fail = "{\"code\":\"0\",\"msg\":\"密码错误\",\"data\":\"\"}";
        assertFalse(GsonUtil.isSuccess(fail));
        assertEquals("密码错误", GsonUtil.getMessage(fail));
    }

    @Test
    public void textThatIsNotJson() {
        String html = "<html>502 Bad Gateway</html>";
        assertFalse(GsonUtil.isSuccess(html));
        assertFalse(GsonUtil.getMessage(html).isEmpty());
        assertNull(GsonUtil.GsonToBean(html, LoginInfoRes.class));
        assertFalse(GsonUtil.isSuccess(""));
    }

    @Test
    public void jsonToListGivesTypedElements() {
        ArrayList<ClassifyType.Ttchild> types = GsonUtil.jsonToList("[{\"id\":0,\"name\":\"单选题\",\"quenum\":3}]", ClassifyType.Ttchild.class);
        ClassifyType.Ttchild single = types.get(0);
        assertEquals("单选题", single.getName());
        assertEquals(3, single.getQuenum());

        String json = "[{\"name\":\"教材\",\"pdfilelist\":[{\"id\":\"9\",\"name\":\"第一册\",\"url\":\"http://x.example/a.pdf\",\"updatetime\":\"1\"}]}]";
        ArrayList<PDFLoad> groups = GsonUtil.jsonToList(GsonUtil.GsonString(GsonUtil.jsonToList(json, PDFLoad.class)), PDFLoad.class);
        PDFLoad group = groups.get(0);
        assertEquals("http://x.example/a.pdf", group.getPdfilelist().get(0).getUrl());
    }
}
