-- Flash report: transactions 1 and 2 today at 14:30, 3 yesterday. Line by line: Ada sold two COLA CAN and a COLA 24PK
-- (BEVERAGES) and a POTATO CHIPS (GROCERY); a voided and a refunded line and yesterday's sale are left out of the totals.
INSERT INTO TransHead (TRANSHEADSYSID, DATEADDED) VALUES (1, DATEADD(minute, 870, CAST(CAST(GETDATE() AS DATE) AS DATETIME))),
    (2, DATEADD(minute, 870, CAST(CAST(GETDATE() AS DATE) AS DATETIME))), (3, DATEADD(day, -1, GETDATE()));
INSERT INTO TransDetail (transheadsysid, DEPARTMENTSYSID, CLERKSYSID, description, price, QTYSOLD, EXTENDEDPRICE, transtype, transsubtype, voided, refunded) VALUES
    (1, 2, 1, 'COLA CAN', 1.29, 2, 2.58, 'S', 'S', 0, 0), (1, 2, 1, 'COLA 24PK', 14.99, 1, 14.99, 'S', 'S', 0, 0),
    (1, 1, 1, 'POTATO CHIPS', 3.49, 1, 3.49, 'S', 'S', 0, 0), (1, 2, 1, 'LEMON SODA CAN', 1.29, 1, 1.29, 'S', 'S', 1, 0),
    (2, 2, 2, 'COLA CAN', 1.29, 1, 1.29, 'S', 'S', 0, 0), (2, 1, 2, 'POTATO CHIPS', 3.49, 1, 3.49, 'S', 'S', 0, 1),
    (3, 2, 1, 'COLA 24PK', 14.99, 1, 14.99, 'S', 'S', 0, 0);
