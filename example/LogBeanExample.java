/*
 * Fills a LogBean both by builder and by setters, printing each as a JSON line, then maps a status
 * code back to its enum and shows the error for a missing required field.
 */
import wiki.hadoop.log4j.bean.LogBean;

/**
 * A caller's use of LogBean. Run after the build: java -cp target/classes example/LogBeanExample.java
 */
public class LogBeanExample {
    public static void main(String[] args) {
        LogBean.LogBeanBuilder builder = LogBean.builder()
                .systemName("order-service")
                .actionOrFunction("createOrder")
                .content("order 42 failed")
                .status(LogBean.Status.FAIL)
                .processTime(15L);
        try {
            Integer.parseInt("forty-two");
        } catch (Exception e) {
            // exceptionToStr gives the stack trace joined with "\n", which the JSON line escapes.
            builder.exceptionInfo(LogBean.exceptionToStr(e));
        }
        System.out.println(builder.build());

        // The no-arg constructor stamps currentTimeMillisecond, so this line carries it while the
        // built one omits it.
        LogBean bean = new LogBean();
        bean.setSystemName("order-service");
        bean.setActionOrFunction("listOrders");
        bean.setContent("3 orders");
        bean.setStatus(LogBean.Status.SUCCESS);
        System.out.println(bean);

        System.out.println("status -1 is " + LogBean.Status.getStatus(-1));

        try {
            // Content is unset, so toString, not build, throws.
            LogBean.builder().systemName("order-service").actionOrFunction("createOrder").build().toString();
        } catch (RuntimeException e) {
            System.out.println("without content: " + e.getMessage());
        }
    }
}
