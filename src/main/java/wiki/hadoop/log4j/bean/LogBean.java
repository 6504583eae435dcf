/*
 * Holds one structured log record and renders it as a single-line JSON object through toString,
 * which refuses to render unless content, systemName and actionOrFunction are set. Values reach
 * the fields either through setters on a no-argument instance, which keeps the creation-time
 * timestamp default, or through LogBeanBuilder, whose build hands every collected value to the
 * package-private all-arguments constructor. String values go through escape before being quoted,
 * exceptionToStr turns an exception's stack trace into text for exceptionInfo, and Status supplies
 * the integer written for the status key.
 */
package wiki.hadoop.log4j.bean;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Objects;

/**
 * 日志实体
 */
public class LogBean {
    /**
     * 系统名称（必填）
     */
    private String systemName;
    /**
     * 方法或功能（必填）
     */
    private String actionOrFunction;
    /**
     * 业务类型
     */
    private String businessType;
    /**
     * 业务耗时
     */
    private Long processTime;
    /**
     * 运行状态
     *
     * @see Status
     */
    private Status status;
    /**
     * 业务时间（单位毫秒）
     */
    private Long currentTimeMillisecond = System.currentTimeMillis();
    /**
     * 异常描述
     */
    private String exceptionInfo;
    /**
     * 日志系统流水号
     */
    private String fullLinkId;
    /**
     * 子流水号
     */
    private String subFullLinkId;
    /**
     * 日志内容（必填）
     */
    private String content;
    /**
     * 主机名
     */
    private String host;
    /**
     * ip地址
     */
    private String ip;

    /**
     * Appends each non-null field as a key and value followed by a comma, in a fixed order, then
     * trims the final comma. Strings are quoted and escaped, while processTime,
     * currentTimeMillisecond and status are written as bare numbers. For example, systemName a,
     * actionOrFunction b, content c and currentTimeMillisecond 5 give
     * {"systemName":"a","actionOrFunction":"b","currentTimeMillisecond":5,"content":"c"}.
     */
    @Override
    public String toString() {
        // The check runs before any output is built, so an incomplete record yields no partial
        // JSON; implicit calls such as string concatenation or passing the bean to a logger throw
        // as well.
        if (
                Objects.isNull(content) ||
                        Objects.isNull(systemName)
                        || Objects.isNull(actionOrFunction)
        ) {
            throw new RuntimeException("请检查日志必填字段是否填充");
        }
        StringBuilder jsonStringBuilder = new StringBuilder("{");
        if (systemName != null) {
            jsonStringBuilder.append("\"systemName\":\"").append(escape(systemName)).append("\",");
        }
        if (actionOrFunction != null) {
            jsonStringBuilder.append("\"actionOrFunction\":\"").append(escape(actionOrFunction)).append("\",");
        }
        if (businessType != null) {
            jsonStringBuilder.append("\"businessType\":\"").append(escape(businessType)).append("\",");
        }
        if (processTime != null) {
            jsonStringBuilder.append("\"processTime\":").append(processTime).append(",");
        }
        if (status != null) {
            // The enum's integer code is written rather than its name, so FAIL becomes
            // "status":-2, which Status.getStatus maps back to the constant.
            jsonStringBuilder.append("\"status\":").append(status.type).append(",");
        }
        // Null only when the builder or setCurrentTimeMillisecond supplied null; the key is then
        // left out.
        if (currentTimeMillisecond != null) {
            jsonStringBuilder.append("\"currentTimeMillisecond\":").append(currentTimeMillisecond).append(",");
        }
        if (exceptionInfo != null) {
            jsonStringBuilder.append("\"exceptionInfo\":\"").append(escape(exceptionInfo)).append("\",");
        }
        if (fullLinkId != null) {
            jsonStringBuilder.append("\"fullLinkId\":\"").append(escape(fullLinkId)).append("\",");
        }
        if (subFullLinkId != null) {
            jsonStringBuilder.append("\"subFullLinkId\":\"").append(escape(subFullLinkId)).append("\",");
        }
        if (content != null) {
            jsonStringBuilder.append("\"content\":\"").append(escape(content)).append("\",");
        }
        if (host != null) {
            jsonStringBuilder.append("\"host\":\"").append(escape(host)).append("\",");
        }
        if (ip != null) {
            jsonStringBuilder.append("\"ip\":\"").append(escape(ip)).append("\",");
        }
        // 去掉末尾多余的逗号
        if (jsonStringBuilder.length() > 1) {
            // The guard above ensures systemName was appended, so the buffer ends in a comma here;
            // the length check only keeps a bare opening brace from being cut.
            jsonStringBuilder.setLength(jsonStringBuilder.length() - 1);
        }
        jsonStringBuilder.append("}");
        return jsonStringBuilder.toString();

    }

    /**
     * Escapes a value for a JSON string: quotes, backslashes and control characters such as the
     * newlines and tabs of exceptionToStr's stack trace.
     */
    private static String escape(String value) {
        // Works character by character, so the output is at least as long as the input and a null
        // value fails with NullPointerException.
        StringBuilder escaped = new StringBuilder();
        for (char c : value.toCharArray()) {
            // A quote or backslash gets a leading backslash so it cannot close the JSON string or
            // start a stray escape sequence.
            if (c == '"' || c == '\\') {
                escaped.append('\\').append(c);
            } else if (c == '\n') {
                escaped.append("\\n");
            } else if (c == '\r') {
                escaped.append("\\r");
            } else if (c == '\t') {
                escaped.append("\\t");
            } else if (c < 0x20) {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getActionOrFunction() {
        return actionOrFunction;
    }

    public void setActionOrFunction(String actionOrFunction) {
        this.actionOrFunction = actionOrFunction;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public Long getProcessTime() {
        return processTime;
    }

    public void setProcessTime(Long processTime) {
        this.processTime = processTime;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Long getCurrentTimeMillisecond() {
        return currentTimeMillisecond;
    }

    /**
     * Replaces the timestamp taken when the bean was created.
     */
    public void setCurrentTimeMillisecond(Long currentTimeMillisecond) {
        this.currentTimeMillisecond = currentTimeMillisecond;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public String getFullLinkId() {
        return fullLinkId;
    }

    public void setFullLinkId(String fullLinkId) {
        this.fullLinkId = fullLinkId;
    }

    public String getSubFullLinkId() {
        return subFullLinkId;
    }

    public void setSubFullLinkId(String subFullLinkId) {
        this.subFullLinkId = subFullLinkId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Prints the stack trace into an in-memory buffer, reads it back line by line and rejoins the
     * lines with "\n", so every line, the last included, ends in a single \n whatever separator
     * printStackTrace used. Writing and reading both use the platform default charset. If anything
     * here throws, including a null argument, that failure's trace is printed and null is
     * returned.
     */
    public static String exceptionToStr(Exception e) {
        try {
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            e.printStackTrace(new PrintStream(arrayOutputStream));
            BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(arrayOutputStream.toByteArray())));

            String str;
            StringBuilder exceptionStr = new StringBuilder();
            while ((str = reader.readLine()) != null) {
                exceptionStr.append(str).append("\n");
            }
            reader.close();

            return exceptionStr.toString();
        } catch (Exception f) {
            f.printStackTrace();
            return null;
        }
    }

    public LogBean() {
    }

    /**
     * Reached through LogBeanBuilder.build; it assigns every argument as given, so a built bean
     * gets a null timestamp unless the builder's currentTimeMillisecond was called, and toString
     * then omits that key.
     */
    LogBean(String systemName, String actionOrFunction, String businessType, Long processTime, Status status, Long currentTimeMillisecond, String exceptionInfo, String fullLinkId, String subFullLinkId, String content, String host, String ip) {
        this.systemName = systemName;
        this.actionOrFunction = actionOrFunction;
        this.businessType = businessType;
        this.processTime = processTime;
        this.status = status;
        this.currentTimeMillisecond = currentTimeMillisecond;
        this.exceptionInfo = exceptionInfo;
        this.fullLinkId = fullLinkId;
        this.subFullLinkId = subFullLinkId;
        this.content = content;
        this.host = host;
        this.ip = ip;
    }

    public static LogBeanBuilder builder() {
        return new LogBeanBuilder();
    }

    /**
     * A mutable collector whose setters each return the same builder so calls chain. It performs
     * no required-field check; that happens only when the resulting bean's toString runs. build
     * can be called more than once, and each call creates a new LogBean from the values held at
     * that moment.
     */
    public static class LogBeanBuilder {
        private String systemName;
        private String actionOrFunction;
        private String businessType;
        private Long processTime;
        private Status status;
        private Long currentTimeMillisecond;
        private String exceptionInfo;
        private String fullLinkId;
        private String subFullLinkId;
        private String content;
        private String host;
        private String ip;

        LogBeanBuilder() {
        }

        public LogBeanBuilder systemName(String systemName) {
            this.systemName = systemName;
            return this;
        }

        public LogBeanBuilder actionOrFunction(String actionOrFunction) {
            this.actionOrFunction = actionOrFunction;
            return this;
        }

        public LogBeanBuilder businessType(String businessType) {
            this.businessType = businessType;
            return this;
        }

        public LogBeanBuilder processTime(Long processTime) {
            this.processTime = processTime;
            return this;
        }

        public LogBeanBuilder status(Status status) {
            this.status = status;
            return this;
        }

        public LogBeanBuilder currentTimeMillisecond(Long currentTimeMillisecond) {
            this.currentTimeMillisecond = currentTimeMillisecond;
            return this;
        }

        public LogBeanBuilder exceptionInfo(String exceptionInfo) {
            this.exceptionInfo = exceptionInfo;
            return this;
        }

        public LogBeanBuilder fullLinkId(String fullLinkId) {
            this.fullLinkId = fullLinkId;
            return this;
        }

        public LogBeanBuilder subFullLinkId(String subFullLinkId) {
            this.subFullLinkId = subFullLinkId;
            return this;
        }

        public LogBeanBuilder content(String content) {
            this.content = content;
            return this;
        }

        public LogBeanBuilder host(String host) {
            this.host = host;
            return this;
        }

        public LogBeanBuilder ip(String ip) {
            this.ip = ip;
            return this;
        }

        public LogBean build() {
            // The argument order must match the constructor's parameter order exactly, since
            // several adjacent parameters share the type String and a swap would still compile.
            return new LogBean(systemName, actionOrFunction, businessType, processTime, status, currentTimeMillisecond, exceptionInfo, fullLinkId, subFullLinkId, content, host, ip);
        }

        @Override
        public String toString() {
            // A debugging view rather than JSON: values are concatenated without escaping, nulls
            // appear as the text null, and status shows its enum name instead of its integer code.
            return "LogBean.LogBeanBuilder(systemName=" + this.systemName + ", actionOrFunction=" + this.actionOrFunction + ", businessType=" + this.businessType + ", processTime=" + this.processTime + ", status=" + this.status + ", currentTimeMillisecond=" + this.currentTimeMillisecond + ", exceptionInfo=" + this.exceptionInfo + ", fullLinkId=" + this.fullLinkId + ", subFullLinkId=" + this.subFullLinkId + ", content=" + this.content + ", host=" + this.host + ", ip=" + this.ip + ")";
        }
    }

    /**
     * Each constant carries the integer written into the JSON status key: 0 for success, -1 for a
     * warning and -2 for failure.
     */
    public enum Status {
        /**
         * 成功
         */
        SUCCESS(0),
        /**
         * 警告，但是不是错误
         */
        WARN(-1),
        /**
         * 失败
         */
        FAIL(-2);

        private final int type;

        Status(int type) {
            this.type = type;
        }

        /**
         * Reverse lookup from the written integer back to a constant; any code other than 0, -1 or
         * -2, such as 1, throws a RuntimeException. A new constant needs a matching case here or
         * its code cannot be read back.
         */
        public static Status getStatus(int type) {
            switch (type) {
                case 0:
                    return SUCCESS;
                case -1:
                    return WARN;
                case -2:
                    return FAIL;
                default:
                    throw new RuntimeException("Unsupported status " + type);
            }
        }

        /**
         * Returns the same value that LogBean.toString writes for the status key.
         */
        public int getType() {
            return type;
        }
    }
}
