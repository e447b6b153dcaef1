package com.zenronix.dyc.base.bo;

import lombok.Data;

import java.io.Serializable;

/**
 * One extension field, an element of BaseExtendBo.extFields.
 */
@Data
public class BaseExtendFieldBo implements Serializable {

    /**
     * Fixed id, so serialized fields stay readable across builds of this class.
     */
    private static final long serialVersionUID = 3158296735410251187L;

    /**
     * 字段编码
     */
    private String fieldCode;

    /**
     * 字段名称
     */
    private String fieldName;

    /**
     * 字段值
     */
    private String fieldValue;
}
