package com.zenronix.extend.example;

import com.zenronix.dyc.base.bo.BaseExtendBo;
import lombok.Data;

import java.util.List;

/**
 * Example bean: 订单明细, carrying its own extension fields.
 */
@Data
public class ItemBo extends BaseExtendBo {

    /**
     * Each serializable subclass keeps its own fixed id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 明细名称
     */
    private String itemName;

    /**
     * 明细部件
     */
    private List<PartBo> parts;
}
