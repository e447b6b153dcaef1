/*
 * Serializable data holder for one child field's settings: key, field code, expression or SQL
 * text, and a list of children of this same type, so configurations can nest to any depth.
 */
package com.zenronix.extend.field.model;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class ExtendFieldChildConfigDataBo implements Serializable {
    private static final long serialVersionUID = -2419228321309503090L;

    /**
     * 主键ID
     */
    private String primaryKey;

    /**
     * 字段编码
     */
    private String fieldCode;

    /**
     * 动态写的表达式或者SQL
     */
    private String dynamicSql;

    /**
     * 嵌套对象配置
     */
    private List<ExtendFieldChildConfigDataBo> subFieldConfig;
}
