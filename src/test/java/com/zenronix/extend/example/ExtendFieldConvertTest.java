/*
 * Spring Boot tests that run the example application and check the extension-field advice through
 * the proxied OrderService: rows inserted into ext_field on save, fields filled on query, failures
 * reported, and responses passed through when there is no config or no response. Each test starts
 * from an empty ext_field table. Tests that change the cache client's configs are marked
 * DirtiesContext, so the changed configs do not reach later tests that share the cached context.
 */
package com.zenronix.extend.example;

import com.ohaotian.plugin.base.exception.ZTBusinessException;
import com.zenronix.dyc.base.bo.BaseExtendBo;
import com.zenronix.dyc.base.bo.BaseExtendFieldBo;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.annotation.DirtiesContext;

import static com.zenronix.extend.example.ExampleApplication.configKey;
import static com.zenronix.extend.example.ExampleApplication.sampleOrder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The jobs of the starter, run through the example application's proxied OrderService.
 */
@SpringBootTest
class ExtendFieldConvertTest {

    @Autowired
    private OrderService orderService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private ExampleCacheClient cacheClient;

    @BeforeEach
    void emptyTable() {
        // Every test shares the context's database, so the counts and orderings below rely on
        // starting empty.
        jdbcTemplate.update("delete from ext_field");
    }

    @Test
    void insertWritesOneRowPerFieldOfOrderItemsAndParts() {
        String orderId = orderService.save(sampleOrder(true)).getOrderId();

        List<Map<String, Object>> rows = jdbcTemplate.queryForList("select * from ext_field order by field_code");
        // Each of the four fields in sampleOrder(true) becomes one row, tagged with the level of
        // the bean that carried it; ordering by field_code puts remark third.
        assertEquals("[color ITEM red, material PART steel, remark ORDER urgent, size ITEM 26]", rows.stream()
                .map(row -> row.get("field_code") + " " + row.get("owner_type") + " " + row.get("field_value"))
                .collect(Collectors.toList()).toString());
        // Index 2 is the order-level remark row, given the ordering above.
        assertEquals("备注", rows.get(2).get("field_name"));
        // Rows for items and parts also take the saved order's id.
        assertTrue(rows.stream().allMatch(row -> orderId.equals(row.get("order_id"))));
        // Each row gets an id of its own.
        assertEquals(4, rows.stream().map(row -> row.get("id")).distinct().count());
    }

    @Test
    void queryFillsTheResponseAndItsChildrenAtEveryDepth() {
        // The request carries no extension fields, so whatever the response shows came from the
        // database and not from the request.
        OrderBo request = sampleOrder(false);
        request.setOrderId(orderService.save(sampleOrder(true)).getOrderId());

        OrderBo response = orderService.query(request);
        // Only the order-level row reaches the order itself.
        assertEquals("[remark:urgent]", codes(response));
        // Item rows are not told apart per item, so each item gets both color and size.
        assertEquals("[color:red, size:26]", codes(response.getItems().get(0)));
        assertEquals("[color:red, size:26]", codes(response.getItems().get(1)));
        // parts lie under the items list
        assertEquals("[material:steel]", codes(response.getItems().get(0).getParts().get(0)));
    }

    @Test
    @DirtiesContext
    void failingInsertThrowsZTBusinessException() {
        // Replaces the save config with an insert whose SQL names a table that does not exist.
        cacheClient.getConfigs().put(configKey("save"),
                "{\"operateType\":\"1\",\"dynamicSql\":\"insert into no_such_table values(${fieldCode})\"}");

        ZTBusinessException e = assertThrows(ZTBusinessException.class, () -> orderService.save(sampleOrder(true)));
        // The message carries the database's error text; H2 upper-cases the unquoted table name.
        assertTrue(e.getMessage().contains("NO_SUCH_TABLE"), e.getMessage());
    }

    @Test
    @DirtiesContext
    void responseWithoutConfigOrEmptyComesBackUnchanged() {
        Map<String, Object> configs = cacheClient.getConfigs();
        // The save config is kept so it can be put back as the query config further down.
        Object saveConfig = configs.remove(configKey("save"));
        configs.remove(configKey("query"));
        // With no save config, this save writes no rows, which the count at the end confirms.
        orderService.save(sampleOrder(true));
        OrderBo request = sampleOrder(true);
        request.setOrderId("1");
        List<BaseExtendFieldBo> extFields = request.getExtFields();
        // With no query config, the response keeps the very list object the request carried.
        assertSame(extFields, orderService.query(request).getExtFields());

        // an insert config on a method whose response is empty
        configs.put(configKey("query"), saveConfig);
        // With no orderId, query returns null, so this insert config has nothing to write.
        assertNull(orderService.query(sampleOrder(true)));
        assertEquals(0, jdbcTemplate.queryForObject("select count(*) from ext_field", Integer.class));
    }

    @Test
    void insertBindsResponseOverRequestAndMissingNamesAsNull() {
        OrderBo order = sampleOrder(true);
        order.setOrderId("request");
        // The request's orderId and null fieldName test how values are bound.
        order.getExtFields().get(0).setFieldName(null);
        String orderId = orderService.save(order).getOrderId();

        Map<String, Object> row = jdbcTemplate.queryForMap("select * from ext_field where field_code = 'remark'");
        // The response's orderId wins over the request's value under the same name.
        assertEquals(orderId, row.get("order_id"));
        // A property that is null everywhere is bound as SQL null, not an error.
        assertNull(row.get("field_name"));
    }

    private static String codes(BaseExtendBo bo) {
        // Renders fields as code:value in list order, for compact comparisons.
        return bo.getExtFields().stream().map(field -> field.getFieldCode() + ":" + field.getFieldValue())
                .collect(Collectors.toList()).toString();
    }
}
