package com.zenronix.extend.example;

import cn.hutool.core.io.resource.ResourceUtil;
import com.alibaba.fastjson.JSON;
import com.zenronix.dyc.base.bo.BaseExtendFieldBo;
import com.zenronix.extend.field.ExtendFieldConvertStarter;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;

/**
 * An example host of the starter: it imports ExtendFieldConvertStarter, hands in its cache client
 * and an H2 database, and its main saves a sample order, then queries it back and prints it.
 */
@SpringBootApplication
@Import(ExtendFieldConvertStarter.class)
public class ExampleApplication {

    /**
     * The cache client, holding ext-field/save.json and ext-field/query.json under the keys of
     * OrderService's save and query.
     *
     * @return 缓存客户端
     */
    @Bean
    public ExampleCacheClient cacheClient() {
        ExampleCacheClient cacheClient = new ExampleCacheClient();
        // Each config is stored as the raw JSON text of its file, under the same key configKey
        // gives.
        for (String method : new String[]{"save", "query"}) {
            cacheClient.getConfigs().put(configKey(method), ResourceUtil.readUtf8Str("ext-field/" + method + ".json"));
        }
        return cacheClient;
    }

    /**
     * @param method OrderService的方法名
     * @return the cache key of that method's config
     */
    public static String configKey(String method) {
        // For save this gives com.zenronix.extend.example.OrderService.save.ExtField.
        return OrderService.class.getName() + "." + method + ".ExtField";
    }

    /**
     * Builds the sample order: two items, the first with one part.
     *
     * @param withExtFields whether the order, items and part carry extension fields
     * @return 订单
     */
    public static OrderBo sampleOrder(boolean withExtFields) {
        PartBo part = new PartBo();
        part.setPartName("bolt");
        ItemBo first = new ItemBo();
        first.setItemName("frame");
        // Mutable copies, since List.of gives an immutable list.
        first.setParts(new ArrayList<>(List.of(part)));
        ItemBo second = new ItemBo();
        second.setItemName("wheel");
        OrderBo order = new OrderBo();
        order.setItems(new ArrayList<>(List.of(first, second)));
        // Without extension fields the order serves as a query request, so any fields in the
        // answer came from the table.
        if (withExtFields) {
            order.setExtFields(fields("remark", "备注", "urgent"));
            first.setExtFields(fields("color", "颜色", "red"));
            second.setExtFields(fields("size", "尺寸", "26"));
            part.setExtFields(fields("material", "材质", "steel"));
        }
        return order;
    }

    /**
     * Each call builds a new single-element mutable list, so no two beans share one.
     */
    private static List<BaseExtendFieldBo> fields(String code, String name, String value) {
        BaseExtendFieldBo field = new BaseExtendFieldBo();
        field.setFieldCode(code);
        field.setFieldName(name);
        field.setFieldValue(value);
        return new ArrayList<>(List.of(field));
    }

    /**
     * Saves the sample order, queries it back and prints it as JSON.
     */
    public static void main(String[] args) {
        // The context closes once the result is printed.
        try (ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class, args)) {
            OrderService orderService = context.getBean(OrderService.class);
            // The request carries only the saved id and no extension fields of its own.
            OrderBo request = sampleOrder(false);
            request.setOrderId(orderService.save(sampleOrder(true)).getOrderId());
            System.out.println(JSON.toJSONString(orderService.query(request), true));
        }
    }
}
