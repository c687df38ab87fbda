-- Sale events: SUMMER SODA ended in 2020; COLA DAYS (Best Beverage) runs to 2099 with LEMON SODA CAN on sale.
INSERT INTO SaleEvent (saleEventSysid, vendorSysid, eventName, isActive, beginDateTime, endDateTime) VALUES
    (1, 2, 'SUMMER SODA', 1, '2020-06-01', '2020-06-30'), (2, 2, 'COLA DAYS', 1, '2024-01-01', '2099-12-31');
INSERT INTO SalesDetail (salesDetailSysid, saleEventSysid, upcSysid, upc, description, unitCost, retail, pricelevel1qty) VALUES
    (1, 2, 2, '049000000023', 'LEMON SODA CAN', 9.60, 0.99, 1);
