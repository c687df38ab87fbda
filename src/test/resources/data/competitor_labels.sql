-- Two competitors; Corner Gas has an older and a newer price entry.
INSERT INTO CompetitorDivision (DIVISIONSYSID, NAME) VALUES (1, 'NORTH'), (2, 'SOUTH');
INSERT INTO competitors (COMPETITORSYSID, name, location, DIVISIONSYSID) VALUES (1, 'CORNER GAS', 'MAIN ST', 1), (2, 'FAST FUEL', 'RIVER RD', 2);
INSERT INTO CompetitorComparison (COMPETITORENTRYSYSID, COMPETITORSYSID, UNLEADEDPRICE, PLUSPRICE, SUPERPRICE, DIESELPRICE, KEROSENEPRICE, DATETIMESQL) VALUES
    (1, 1, 2.799, 2.899, 2.999, 3.199, 3.499, '2024-01-01 08:00:00'), (2, 1, 2.859, 2.959, 3.059, 3.259, 3.559, '2024-02-01 08:00:00'),
    (3, 2, 2.819, 2.919, 3.019, 3.219, 3.519, '2024-01-15 08:00:00');
-- Labels: COLA CAN is in sub-department SODA and on an active sale.
INSERT INTO subDept (supDeptSysid, SUBDEPTNO, SUBDEPTDESCRIPTION) VALUES (1, '10', 'SODA');
UPDATE Upc SET SDEPT1 = 1 WHERE upcSysid = 1;
INSERT INTO SaleEvent (saleEventSysid, eventName, isActive, beginDateTime, endDateTime) VALUES (1, 'SUMMER', 1, '2000-01-01', '2099-12-31');
INSERT INTO SalesDetail (salesDetailSysid, saleEventSysid, upc, description, retail, mixDescription1) VALUES (1, 1, '049000000016', 'COLA CAN', 0.99, '2 FOR 1.89');
