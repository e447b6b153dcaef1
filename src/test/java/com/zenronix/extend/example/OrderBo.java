package com.zenronix.extend.example;

import com.zenronix.dyc.base.bo.BaseExtendBo;
import lombok.Data;

import java.util.List;

/**
 * Example bean: 订单, carrying its own extension fields.
 */
@Data
public class OrderBo extends BaseExtendBo {

    /**
     * Each serializable subclass keeps its own fixed id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 订单ID
     */
    private String orderId;

    /**
     * 订单明细
     */
    private List<ItemBo> items;
}
