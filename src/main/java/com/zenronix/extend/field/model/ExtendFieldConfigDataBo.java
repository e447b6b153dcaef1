/*
 * Serializable data holder for a top-level field configuration: key, expression or SQL text, an
 * operate-type code and a list of child configurations, each of which can nest further.
 */
package com.zenronix.extend.field.model;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class ExtendFieldConfigDataBo implements Serializable {

    private static final long serialVersionUID = 6851081578454720015L;

    /**
     * 主键ID
     */
    private String primaryKey;

    /**
     * 动态写的表达式或者SQL
     */
    private String dynamicSql;

    /**
     * 操作类型
     */
    private String operateType;

    /**
     * 嵌套对象配置
     */
    private List<ExtendFieldChildConfigDataBo> subFieldConfig;


}
