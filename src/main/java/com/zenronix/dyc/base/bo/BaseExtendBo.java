package com.zenronix.dyc.base.bo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Base of every request, response and child bean that carries extension fields; the advice reads
 * and writes extFields by reflection.
 */
@Data
public class BaseExtendBo implements Serializable {

    /**
     * Fixed id, so serialized forms stay readable across builds of this class.
     */
    private static final long serialVersionUID = -6042413218931536412L;

    /**
     * 扩展字段
     */
    private List<BaseExtendFieldBo> extFields;
}
