-- A little sample data for trying the app against the stand-in, load it after src/main/sql/schema.sql.
-- Sign in with password 1234 (Sam Sample, who holds every permission the app checks).

INSERT INTO Staff (staffSysid, clerkid, firstName, lastName, DisplayName, password) VALUES (1, '1', 'Sam', 'Sample', 'Sam Sample', '1234');
INSERT INTO PermissionTable (permissionTableSysid, permissionName, permissionDescription) VALUES
    (1, 'PRICEB', 'Pricebook'),
    (2, 'ACCESS_INVCNT', 'Inventory counts'),
    (3, 'ACCESS_RECV', 'Receiving'),
    (4, 'MANAGER', 'Sale events and flash report'),
    (5, 'ADD_TO_COUNT', 'Add items to an inventory count');
INSERT INTO StaffPermissions (staffSysid, permissionTableSysid) VALUES (1, 1), (1, 2), (1, 3), (1, 4), (1, 5);

INSERT INTO Department (DepartmentSysID, deptNumber, description, tax1, tax2, tax3, foodstamp, refund, markdown, highLo, laLo, ristrictAge) VALUES
    (1, '0001', 'GROCERY', 1, 0, 0, 1, 1, 1, 50.00, 0.01, 0),
    (2, '0002', 'BEVERAGES', 1, 0, 0, 1, 1, 1, 50.00, 0.01, 0);
INSERT INTO PriceGroup (PRICEGROUPSYSID, GROUPNBR, GROUPNAME) VALUES (1, '0000001', 'SODA 12OZ CANS');
INSERT INTO LinkedItems (linkItemSysid, linkItemNbr, description, retail, departmentSysid) VALUES (1, '1', 'CAN DEPOSIT', 0.05, 2);
INSERT INTO Vendor (vendorSysid, nbr, name, custNbr, addr, city, st, zip, phone, contact) VALUES
    (1, '0000100', 'SAMPLE DISTRIBUTING', 'C-1001', '100 Warehouse Rd', 'Springfield', 'IL', '62701', '217-555-0100', 'Pat Rep');

INSERT INTO Inv (invSysid, description, department_sysid, ave_cost, lastSaleDate, lastReceived) VALUES
    (1, 'COLA 12OZ CAN', 2, 0.45, GETDATE(), DATEADD(day, -7, GETDATE())),
    (2, 'LEMON SODA 12OZ CAN', 2, 0.45, GETDATE(), DATEADD(day, -7, GETDATE())),
    (3, 'COLA 12OZ 24PK', 2, 10.80, NULL, DATEADD(day, -7, GETDATE())),
    (4, 'POTATO CHIPS 8OZ', 1, 2.10, GETDATE(), DATEADD(day, -14, GETDATE()));
INSERT INTO ExtendedInv (invSysid, extDescription) VALUES (4, 'CRINKLE CUT SALTED POTATO CHIPS, FAMILY BAG');
INSERT INTO Upc (upcSysid, invSysid, upcno, priceGroupSysid, linkItemSysid, retail, retail2, pricelevel1qty, pricelevel2qty, mixDescription2, qty, packDescription, primaryUpc, tax_tbl1, foodstampable) VALUES
    (1, 1, '049634000017', 1, 1, 1.29, 2.00, 1, 2, '2 FOR 2.00', 1, '12OZ', 1, 1, 1),
    (2, 2, '049634000024', 1, 1, 1.29, 2.00, 1, 2, '2 FOR 2.00', 1, '12OZ', 1, 1, 1),
    (3, 3, '049634000246', 0, 0, 14.99, 0, 1, 0, NULL, 1, '24PK', 1, 1, 1),
    (4, 4, '071201000083', 0, 0, 3.49, 0, 1, 0, NULL, 1, '8OZ', 1, 1, 1);
INSERT INTO ItemVendor (itemVendorSysid, invSysid, vendorSysid, unitCost, pack, caseDeposit, primaryVendor, reorderNo) VALUES
    (1, 1, 1, 10.80, 24, 1.20, 1, 'SD-1001'),
    (2, 2, 1, 10.80, 24, 1.20, 1, 'SD-1002'),
    (3, 3, 1, 10.80, 1, 1.20, 1, 'SD-1024'),
    (4, 4, 1, 25.20, 12, 0, 1, 'SD-2001');
INSERT INTO InvCount (invCountSysid, invSysid, onHand, counted, min, max, reorderFactor) VALUES
    (1, 1, 30, 0, 24, 96, 1), (2, 2, 18, 0, 24, 96, 1), (3, 3, 4, 0, 1, 6, 1), (4, 4, 9, 0, 6, 24, 1);

-- an unposted inventory count and an unposted receiver
INSERT INTO InvCountHeader (sysid, description, invCountCreateDateTime, create_staffSysid, invCountPosted) VALUES (1, 'SAMPLE SHELF COUNT', GETDATE(), 1, 0);
INSERT INTO ReceiverHeader (receiverHeadSysid, vendorSysid, invoiceNO, invoiceAmt, poNumber, receiveDateTimeSQL, receiverPieceCnt, outPieceCount) VALUES
    (1, 1, 'INV-1001', 36.00, 'PO-1', GETDATE(), 3, 0);

-- a sale event running now, with one item
INSERT INTO SaleEvent (saleEventSysid, vendorSysid, eventName, isActive, beginDateTime, endDateTime, superEvent, permanentChange) VALUES
    (1, 1, 'SAMPLE SODA SALE', 1, DATEADD(day, -1, GETDATE()), DATEADD(day, 30, GETDATE()), 0, 0);
INSERT INTO SalesDetail (salesDetailSysid, saleEventSysid, upcSysid, upc, description, unitCost, pack, retail, pricelevel1qty, mixDescription1) VALUES
    (1, 1, 1, '049634000017', 'COLA 12OZ CAN', 9.60, 24, 0.99, 1, 'SALE 0.99');

-- a competitor with a price entry
INSERT INTO CompetitorDivision (DIVISIONSYSID, NAME) VALUES (1, 'NORTH');
INSERT INTO competitors (COMPETITORSYSID, name, location, DIVISIONSYSID) VALUES (1, 'CORNER GAS', 'MAIN ST & 1ST AVE', 1);
INSERT INTO CompetitorComparison (COMPETITORENTRYSYSID, COMPETITORSYSID, UNLEADEDPRICE, PLUSPRICE, SUPERPRICE, DIESELPRICE, KEROSENEPRICE, DATETIMESQL) VALUES
    (1, 1, 3.099, 3.399, 3.699, 3.899, 4.299, GETDATE());

-- today's sales, for the flash report
INSERT INTO TransHead (TRANSHEADSYSID, DATEADDED) VALUES (1, GETDATE()), (2, GETDATE());
INSERT INTO TransDetail (transheadsysid, DEPARTMENTSYSID, CLERKSYSID, description, price, QTYSOLD, EXTENDEDPRICE, transtype, transsubtype, voided, refunded) VALUES
    (1, 2, 1, 'COLA 12OZ CAN', 1.29, 1, 1.29, 'S', 'SL', 0, 0),
    (1, 1, 1, 'POTATO CHIPS 8OZ', 3.49, 1, 3.49, 'S', 'SL', 0, 0),
    (2, 2, 1, 'COLA 12OZ CAN', 1.29, 1, 1.29, 'S', 'SL', 0, 0),
    (2, 2, 1, 'LEMON SODA 12OZ CAN', 1.29, 1, 1.29, 'S', 'SL', 0, 0);
