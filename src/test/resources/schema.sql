create table ext_field (
    id bigint primary key,
    order_id varchar(32),
    owner_type varchar(8),
    field_code varchar(64),
    field_name varchar(64),
    field_value varchar(255)
);
