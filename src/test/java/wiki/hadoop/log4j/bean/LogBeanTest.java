package wiki.hadoop.log4j.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PrintWriter;
import java.io.StringWriter;
import org.junit.Test;

public class LogBeanTest {

    private static LogBean.LogBeanBuilder required() {
        return LogBean.builder().systemName("a").actionOrFunction("b").content("c");
    }

    @Test
    public void builderSetsAllTwelveFieldsAndKeepsTheLastValue() {
        LogBean.LogBeanBuilder builder = LogBean.builder().systemName("old").systemName("s").actionOrFunction("f")
                .businessType("t").processTime(5L).status(LogBean.Status.FAIL).currentTimeMillisecond(7L)
                .exceptionInfo("e").fullLinkId("l").subFullLinkId("sl").content("c").host("h").ip("i");
        assertEquals("{\"systemName\":\"s\",\"actionOrFunction\":\"f\",\"businessType\":\"t\",\"processTime\":5,"
                + "\"status\":-2,\"currentTimeMillisecond\":7,\"exceptionInfo\":\"e\",\"fullLinkId\":\"l\","
                + "\"subFullLinkId\":\"sl\",\"content\":\"c\",\"host\":\"h\",\"ip\":\"i\"}", builder.build().toString());
        assertTrue(builder.toString().startsWith("LogBean.LogBeanBuilder(systemName=s, actionOrFunction=f,"));
        assertTrue(LogBean.builder().toString().endsWith("content=null, host=null, ip=null)"));
    }

    @Test
    public void jsonLineSkipsNullsWritesStatusAsNumberAndNeedsRequiredFields() {
        assertEquals("{\"systemName\":\"a\",\"actionOrFunction\":\"b\",\"content\":\"c\"}", required().build().toString());
        assertEquals("{\"systemName\":\"a\",\"actionOrFunction\":\"b\",\"status\":-1,\"content\":\"c\",\"ip\":\"i\"}",
                required().ip("i").status(LogBean.Status.WARN).build().toString());
        assertEquals("{\"systemName\":\"a\",\"actionOrFunction\":\"b\",\"exceptionInfo\":\"say \\\"x\\\"\\n\\tat C:\\\\d\\r\\u0001\",\"content\":\"c\"}",
                required().exceptionInfo("say \"x\"\n\tat C:\\d\r\u0001").build().toString());
        LogBean.LogBeanBuilder[] missingOne = {required().content(null), required().systemName(null), required().actionOrFunction(null)};
        for (LogBean.LogBeanBuilder builder : missingOne) {
            try {
                builder.build().toString();
                fail("rendered without a required field: " + builder);
            } catch (RuntimeException e) {
                assertEquals("请检查日志必填字段是否填充", e.getMessage());
            }
        }
    }

    @Test
    public void plainBeanFilledBySettersKeepsItsCreationTime() {
        long before = System.currentTimeMillis();
        LogBean bean = new LogBean();
        long after = System.currentTimeMillis();
        bean.setSystemName("a");
        bean.setActionOrFunction("b");
        bean.setContent("c");
        bean.setStatus(LogBean.Status.SUCCESS);
        long created = bean.getCurrentTimeMillisecond();
        assertTrue(before <= created && created <= after);
        assertEquals("{\"systemName\":\"a\",\"actionOrFunction\":\"b\",\"status\":0,\"currentTimeMillisecond\":" + created
                + ",\"content\":\"c\"}", bean.toString());
    }

    @Test
    public void statusCodesTurnBothWays() {
        for (LogBean.Status status : LogBean.Status.values()) {
            assertEquals(status, LogBean.Status.getStatus(status.getType()));
        }
        assertEquals(0, LogBean.Status.SUCCESS.getType());
        assertEquals(-1, LogBean.Status.WARN.getType());
        assertEquals(-2, LogBean.Status.FAIL.getType());
        try {
            LogBean.Status.getStatus(1);
            fail("code 1 was accepted");
        } catch (RuntimeException e) {
            assertEquals("Unsupported status 1", e.getMessage());
        }
    }

    @Test
    public void exceptionToStrGivesTheStackTraceWithNewlines() {
        Exception thrown;
        try {
            Integer.parseInt("x");
            throw new AssertionError("parseInt accepted x");
        } catch (NumberFormatException e) {
            thrown = e;
        }
        StringWriter printed = new StringWriter();
        thrown.printStackTrace(new PrintWriter(printed, true));
        String text = LogBean.exceptionToStr(thrown);
        assertEquals(printed.toString().replace(System.lineSeparator(), "\n"), text);
        assertTrue(text.startsWith(thrown.toString() + "\n\tat "));
        assertTrue(text.endsWith("\n") && !text.contains("\r"));
    }
}
