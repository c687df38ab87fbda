-- Receiving: INV-7 from BEST BEVERAGE is open with three lines (COLA 24PK on sale at 9.00); INV-OLD is posted.
INSERT INTO ReceiverHeader (receiverHeadSysid, vendorSysid, invoiceNO, invoiceAmt, postedDateTimeSQL, receiveDateTimeSQL, receiverPieceCnt, outPieceCount) VALUES
    (1, 2, 'INV-7', 100.00, NULL, '2024-05-01', 10, 1), (2, 1, 'INV-OLD', 50.00, '2024-04-02', '2024-04-01', 5, 0);
INSERT INTO ReceiverDetail (receiverDetailSysid, receiverHeadSysid, vendorSysid, invSysid, itemVendorSysid, upcScanned, description, qty_received, each, credit, pack, oldUnitCost, newUnitCost, depositAmt) VALUES
    (1, 1, 2, 1, 1, '049000000016', 'COLA CAN', 2, 0, 0, 24, 10.80, 10.80, 0.05),
    (2, 1, 2, 4, 4, '071200000084', 'POTATO CHIPS', -1, 0, 1, 12, 25.20, 25.20, 0),
    (3, 1, 2, 3, 3, '049000000245', 'COLA 24PK', 3, 1, 0, 1, 10.80, 10.80, 0);
INSERT INTO SaleEvent (saleEventSysid, eventName, isActive, beginDateTime, endDateTime) VALUES (1, 'ALWAYS', 1, '2000-01-01', '2099-12-31');
INSERT INTO SalesDetail (salesDetailSysid, saleEventSysid, upcSysid, upc, description, unitCost, pack) VALUES (1, 1, 3, '049000000245', 'COLA 24PK', 9.00, 1);
