-- Test store: Ada (1111) holds every permission; Bob (2222) may use the pricebook and counts only.
INSERT INTO Staff (staffSysid, clerkid, firstName, lastName, DisplayName, password) VALUES (1, '1', 'Ada', 'Admin', 'Ada Admin', '1111'), (2, '2', 'Bob', 'Clerk', 'Bob Clerk', '2222');
INSERT INTO PermissionTable (permissionTableSysid, permissionName, permissionDescription) VALUES
    (1, 'PRICEB', 'Pricebook'), (2, 'ACCESS_INVCNT', 'Counts'), (3, 'ACCESS_RECV', 'Receiving'), (4, 'MANAGER', 'Manager'), (5, 'ADD_TO_COUNT', 'Add to count');
INSERT INTO StaffPermissions (staffSysid, permissionTableSysid) VALUES (1, 1), (1, 2), (1, 3), (1, 4), (1, 5), (2, 1), (2, 2);
INSERT INTO Department (DepartmentSysID, deptNumber, description, tax1, tax2, tax3, foodstamp, refund, markdown, highLo, laLo, ristrictAge) VALUES
    (1, '1', 'GROCERY', 1, 0, 0, 1, 1, 1, 50, 0.01, 0), (2, '2', 'BEVERAGES', 1, 0, 0, 1, 1, 1, 50, 0.01, 0);
INSERT INTO PriceGroup (PRICEGROUPSYSID, GROUPNBR, GROUPNAME) VALUES (1, '1', 'SODA CANS');
INSERT INTO LinkedItems (linkItemSysid, linkItemNbr, description, retail, departmentSysid) VALUES (1, '1', 'CAN DEPOSIT', 0.05, 2);
INSERT INTO Vendor (vendorSysid, nbr, name, custNbr) VALUES (1, '100', 'ACME FOODS', 'C1'), (2, '200', 'BEST BEVERAGE', 'C2');
INSERT INTO Inv (invSysid, description, department_sysid, ave_cost) VALUES
    (1, 'COLA CAN', 2, 0.45), (2, 'LEMON SODA CAN', 2, 0.45), (3, 'COLA 24PK', 2, 10.80), (4, 'POTATO CHIPS', 1, 2.10);
INSERT INTO Upc (upcSysid, invSysid, upcno, priceGroupSysid, linkItemSysid, department_sysid, retail, retail2, pricelevel1qty, pricelevel2qty, qty, primaryUpc, tax_tbl1) VALUES
    (1, 1, '049000000016', 1, 1, 2, 1.29, 2.00, 1, 2, 1, 1, 1), (2, 2, '049000000023', 1, 1, 2, 1.29, 2.00, 1, 2, 1, 1, 1),
    (3, 3, '049000000245', 0, 0, 2, 14.99, 0, 1, 0, 1, 1, 1), (4, 4, '071200000084', 0, 0, 1, 3.49, 0, 1, 0, 1, 1, 1);
INSERT INTO ItemVendor (itemVendorSysid, invSysid, vendorSysid, unitCost, pack, primaryVendor, reorderNo) VALUES
    (1, 1, 2, 10.80, 24, 1, 'BB-1'), (2, 2, 2, 10.80, 24, 1, 'BB-2'), (3, 3, 2, 10.80, 1, 1, 'BB-24'), (4, 4, 1, 25.20, 12, 1, 'AF-1');
INSERT INTO InvCount (invCountSysid, invSysid, onHand, counted, min, max, reorderFactor) VALUES (1, 1, 30, 0, 24, 96, 1), (2, 2, 18, 0, 24, 96, 1), (3, 3, 4, 0, 1, 6, 1), (4, 4, 9, 0, 6, 24, 1);
