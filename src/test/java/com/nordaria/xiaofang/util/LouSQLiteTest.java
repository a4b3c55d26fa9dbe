package com.nordaria.xiaofang.util;

import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

//MyApplication（清单中的Application）已用MyCallBack初始化LouSQLite
@RunWith(RobolectricTestRunner.class)
public class LouSQLiteTest {

    private static ExamQuestion exam(String id, String title) {
        return new ExamQuestion(id, "0", "1", title, "{\"A\":\"甲\",\"B\":\"乙\"}", "B", "1", "口诀", "解析", "2",
                ",15,16,19,101,1001,", "{\"title\":\"\"}", "0", "1");
    }

    private static ArrayList<ExamQuestion> ids(String sql) {
        return LouSQLite.query("exam", sql, null);
    }

    @Test
    public void replaceThenQueryKeepsOneRowPerId() {
        LouSQLite.replace("exam", exam("5001", "第一版"));
        LouSQLite.replace("exam", exam("5001", "第二版"));
        LouSQLite.replace("exam", Arrays.asList(exam("5002", "b"), exam("5003", "c")));

        ArrayList<ExamQuestion> rows = LouSQLite.query("exam", "select * from exam where id = ?", new String[]{"5001"});
        assertEquals(1, rows.size());
        ExamQuestion q = rows.get(0);
        assertEquals("第二版", q.getTitle());
        assertEquals("{\"A\":\"甲\",\"B\":\"乙\"}", q.getOptions());
        assertEquals("B", q.getAnswer());
        assertEquals(",15,16,19,101,1001,", q.getCategory());
        assertEquals(3, ids("select * from exam").size());
    }

    @Test
    public void deleteWithWhereThenDeleteFrom() {
        LouSQLite.replace("exam", Arrays.asList(exam("1", "a"), exam("2", "b"), exam("3", "c")));

        LouSQLite.delete("exam", " id = ?", new String[]{"2"});
        ArrayList<ExamQuestion> left = ids("select * from exam order by id");
        assertEquals(2, left.size());
        assertEquals("1", left.get(0).getId());
        assertEquals("3", left.get(1).getId());

        LouSQLite.deleteFrom("exam");
        assertTrue(ids("select * from exam").isEmpty());
    }
}
