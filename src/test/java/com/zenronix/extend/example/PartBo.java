package com.zenronix.extend.example;

import com.zenronix.dyc.base.bo.BaseExtendBo;
import lombok.Data;

/**
 * Example bean: 明细部件, carrying its own extension fields.
 */
@Data
public class PartBo extends BaseExtendBo {

    /**
     * Each serializable subclass keeps its own fixed id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 部件名称
     */
    private String partName;
}
