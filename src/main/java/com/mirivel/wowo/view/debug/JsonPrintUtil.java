/*
 * Pretty-prints JSON text one character at a time, without parsing it, by adding newlines and tab
 * indentation around brackets and commas. A flag tracks whether the scan is inside a quoted
 * string, so brackets and commas inside strings pass through untouched. Malformed input is still
 * reformatted rather than rejected.
 */
package com.mirivel.wowo.view.debug;

public final class JsonPrintUtil {
    /**
     * 方法描述：格式化json格式
     * @param inputJson 要格式化的json 字符串
     * @return 已经格式化的json 字符串
     */
    public static String formatJson(String inputJson) {
        // Null and empty input both yield an empty string.
        if(inputJson == null||"".equals(inputJson)){
            return "";
        }
        StringBuilder resultJson = new StringBuilder();
        // The previous character is kept so the code can spot escaped quotes and escaped commas.
        char last = (char) 0;
        char current = (char) 0;
        int indent = 0; // 格式化每行前的制表符个数
        boolean isInQuotationBlock = false; // 是否处于字符串块中
        // 遍历字符串中每个字符
        for (int i = 0; i < inputJson.length(); i++) {
            last = current;
            current = inputJson.charAt(i);
            switch (current) { // 遇到"号时切换isInQuotationBlock标识，字符串块中不格式化
                case '"':
                    // A quote preceded by a backslash is escaped and does not toggle the string
                    // flag.
                    if (last != '\\') {
                        isInQuotationBlock = !isInQuotationBlock;
                    }
                    resultJson.append(current);
                    break; // 逗号后换行并缩进，但字符串块中除外
                case ',':
                    resultJson.append(current);
                    // A comma outside a string starts a new line at the current depth.
                    if (last != '\\' && !isInQuotationBlock) {
                        resultJson.append('\n');
                        addIndentBlank(resultJson, indent);
                    }
                    break; // 遇到右符号，换行、制表符减一，如果在字符串块中不处理
                case '}':
                case ']':
                    // Depth is decremented before the tabs are written, so a closer lines up with
                    // its opener's line. Unbalanced closers can make the depth negative, and then
                    // no tabs are written.
                    if (!isInQuotationBlock) {
                        resultJson.append('\n');
                        indent--;
                        addIndentBlank(resultJson, indent);
                    }
                    resultJson.append(current);
                    break; // 遇到左符号，换行、制表符加一，如果在字符串块中不处理
                // Trace for {"a":[1,2]}: the output is "{", newline, tab, "a":[, newline, two
                // tabs, "1,", newline, two tabs, "2", newline, tab, "]", newline, "}". No space is
                // added after the colon, and whitespace already in the input is kept.
                case '{':
                case '[':
                    resultJson.append(current);
                    if (!isInQuotationBlock) {
                        resultJson.append('\n');
                        indent++;
                        addIndentBlank(resultJson, indent);
                    }
                    break; // 其它字符，直接添加
                default:
                    resultJson.append(current);
                    // A backslash that is itself escaped does not escape the next character.
                    if (current == '\\' && last == '\\') {
                        current = (char) 0;
                    }
            }
        }

        return resultJson.toString();
    }

    /**
     * 功能描述：添加n个制表符
     * @param sb StringBuilder变量 resultJson
     * @param indent 制表符个数
     */
    private static void addIndentBlank(StringBuilder sb, int indent) {
        // A zero or negative indent writes no tabs.
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }

}
