-- Counts: AISLE 1 (unposted, holds COLA CAN), BACKROOM (unposted, holds LEMON SODA CAN), LAST MONTH (posted, holds COLA 24PK)
INSERT INTO InvCountHeader (sysid, description, invCountCreateDateTime, create_staffSysid, invCountPosted) VALUES
    (1, 'AISLE 1', '2024-03-01 08:00:00', 1, 0), (2, 'BACKROOM', '2024-03-02 08:00:00', 2, 0), (3, 'LAST MONTH', '2024-02-01 08:00:00', 1, 1);
INSERT INTO InvCountDetail (sysid, invCountHeader_sysid, invsysid, invDescription, primaryUpcSysid, primaryUpc, totalCounted, counted_staffsysid, countedDateTimeSql) VALUES
    (1, 1, 1, 'COLA CAN', 1, '049000000016', 5, 1, '2024-03-01 09:00:00'), (2, 2, 2, 'LEMON SODA CAN', 2, '049000000023', 7, 2, '2024-03-02 09:00:00'),
    (3, 3, 3, 'COLA 24PK', 3, '049000000245', 2, 1, '2024-02-01 09:00:00');
