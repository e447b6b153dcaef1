/*
 * Shared string constants with no behaviour: a field name, path punctuation, separate
 * one-character open and close square brackets, the words size and get, two operation-type codes
 * and a configuration-key suffix.
 */
package com.zenronix.extend.field.constants;

public class ExtFieldConvertConstants {

    public static final String EXT_FILED_NAME = "extFields";

    public static final String POINT = ".";

    public static final String SIZE = "size";

    public static final String GET = "get";

    public static final String SQUARE_BRACKETS_OPEN = "[";

    public static final String SQUARE_BRACKETS_CLOSE = "]";

    /**
     * 扩展字段操作类型
     *  新增
     */
    public static final String EXT_FIELD_OPERATE_TYPE_ADD = "1";
    /**
     * 扩展字段操作类型
     * 查询
     */
    public static final String EXT_FIELD_OPERAT_TYPE_QUERY = "2";

    /**
     * 扩展字段配置数据后缀
     */
    public static final String CONFIG_KEY_SUFFIX = "ExtField";
}
