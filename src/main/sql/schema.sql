-- DiamondScan Handheld: the store database tables and columns that the app's SQL names, reads or writes.
-- T-SQL for Microsoft SQL Server, the stand-in in stubs/sqlserver loads the same file into H2 (MODE=MSSQLServer).
-- Ids are plain INT keys: every INSERT in the app computes the next id itself (TOP 1 ... ORDER BY id DESC) + 1.

-- Staff and sign-in ----------------------------------------------------------

-- a clerk, signs in with password
CREATE TABLE Staff (
    staffSysid INT PRIMARY KEY,
    clerkid VARCHAR(10) NOT NULL,
    firstName VARCHAR(30),
    lastName VARCHAR(30),
    DisplayName VARCHAR(30) NOT NULL,
    password VARCHAR(20) NOT NULL
);

-- a permission the app checks by permissionName (PRICEB, ACCESS_INVCNT, ACCESS_RECV, MANAGER, ADD_TO_COUNT)
CREATE TABLE PermissionTable (
    permissionTableSysid INT PRIMARY KEY,
    permissionName VARCHAR(20) NOT NULL,
    permissionDescription VARCHAR(60)
);

-- which staff holds which permission
CREATE TABLE StaffPermissions (
    staffSysid INT NOT NULL,
    permissionTableSysid INT NOT NULL,
    PRIMARY KEY (staffSysid, permissionTableSysid)
);

-- Items and pricebook --------------------------------------------------------

-- DepartmentSysID is spelled as the flash report reads it back by name
CREATE TABLE Department (
    DepartmentSysID INT PRIMARY KEY,
    deptNumber VARCHAR(6) NOT NULL,
    description VARCHAR(30) NOT NULL,
    tax1 BIT DEFAULT 0,
    tax2 BIT DEFAULT 0,
    tax3 BIT DEFAULT 0,
    foodstamp BIT DEFAULT 0,
    refund BIT DEFAULT 0,
    markdown BIT DEFAULT 0,
    highLo MONEY DEFAULT 0,
    laLo MONEY DEFAULT 0,
    ristrictAge INT DEFAULT 0
);

-- inventory item
CREATE TABLE Inv (
    invSysid INT PRIMARY KEY,
    description VARCHAR(40) NOT NULL,
    department_sysid INT DEFAULT 0,
    ave_cost MONEY DEFAULT 0,
    lastSaleDate DATETIME,
    lastReceived DATETIME,
    dateAdded DATETIME DEFAULT GETDATE(),
    dateChanged DATETIME DEFAULT GETDATE(),
    qtyRequired BIT DEFAULT 0,
    negativePlu BIT DEFAULT 0,
    allowZero BIT DEFAULT 0,
    refundOk BIT DEFAULT 0,
    markdownOk BIT DEFAULT 0,
    fluidDry BIT DEFAULT 0
);

-- longer description searched by the pricebook
CREATE TABLE ExtendedInv (
    invSysid INT PRIMARY KEY,
    extDescription VARCHAR(255)
);

-- price group: UPCs sharing one set of prices
CREATE TABLE PriceGroup (
    PRICEGROUPSYSID INT PRIMARY KEY,
    GROUPNBR VARCHAR(10) NOT NULL,
    GROUPNAME VARCHAR(30) NOT NULL
);

-- linked item (deposit): its retail is the deposit amount
CREATE TABLE LinkedItems (
    linkItemSysid INT PRIMARY KEY,
    linkItemNbr VARCHAR(10),
    description VARCHAR(30),
    retail MONEY DEFAULT 0,
    departmentSysid INT DEFAULT 0
);

-- sub-department printed on shelf labels (supDeptSysid is the code's spelling)
CREATE TABLE subDept (
    supDeptSysid INT PRIMARY KEY,
    SUBDEPTNO VARCHAR(10),
    SUBDEPTDESCRIPTION VARCHAR(30)
);

-- a UPC of an item, with its five price levels
CREATE TABLE Upc (
    upcSysid INT PRIMARY KEY,
    invSysid INT NOT NULL,
    upcno VARCHAR(20) NOT NULL,
    priceGroupSysid INT DEFAULT 0,
    linkItemSysid INT DEFAULT 0,
    department_sysid INT DEFAULT 0,
    retail MONEY DEFAULT 0,
    retail2 MONEY DEFAULT 0,
    retail3 MONEY DEFAULT 0,
    retail4 MONEY DEFAULT 0,
    retail5 MONEY DEFAULT 0,
    pricelevel1qty DECIMAL(10,3) DEFAULT 0,
    pricelevel2qty DECIMAL(10,3) DEFAULT 0,
    pricelevel3qty DECIMAL(10,3) DEFAULT 0,
    pricelevel4qty DECIMAL(10,3) DEFAULT 0,
    pricelevel5qty DECIMAL(10,3) DEFAULT 0,
    mixDescription1 VARCHAR(30),
    mixDescription2 VARCHAR(30),
    mixDescription3 VARCHAR(30),
    mixDescription4 VARCHAR(30),
    mixDescription5 VARCHAR(30),
    qty DECIMAL(10,3) DEFAULT 1,
    packDescription VARCHAR(30),
    primaryUpc BIT DEFAULT 0,
    tax_tbl1 BIT DEFAULT 0,
    tax_tbl2 BIT DEFAULT 0,
    tax_tbl3 BIT DEFAULT 0,
    foodstampable BIT DEFAULT 0,
    wic BIT DEFAULT 0,
    restrictAge INT DEFAULT 0,
    menuCode VARCHAR(4) NOT NULL DEFAULT ' ',
    popUp BIT DEFAULT 0,
    mixNMatch BIT DEFAULT 0,
    scaleItem BIT DEFAULT 0,
    SDEPT1 INT DEFAULT 0,
    SDEPT2 INT DEFAULT 0,
    SDEPT3 INT DEFAULT 0
);

-- Vendors --------------------------------------------------------------------

CREATE TABLE Vendor (
    vendorSysid INT PRIMARY KEY,
    nbr VARCHAR(10) NOT NULL,
    name VARCHAR(40) NOT NULL,
    custNbr VARCHAR(20),
    addr VARCHAR(40),
    city VARCHAR(30),
    st VARCHAR(2),
    zip VARCHAR(10),
    phone VARCHAR(20),
    contact VARCHAR(30)
);

-- an item as bought from a vendor: cost, pack, reorder number
CREATE TABLE ItemVendor (
    itemVendorSysid INT PRIMARY KEY,
    invSysid INT NOT NULL,
    vendorSysid INT NOT NULL,
    unitCost MONEY DEFAULT 0,
    pack DECIMAL(10,3) DEFAULT 1,
    caseDeposit MONEY DEFAULT 0,
    primaryVendor BIT DEFAULT 0,
    reorderNo VARCHAR(20)
);

-- Stock and inventory counts -------------------------------------------------

-- stock of an item: on hand, counted, min/max
CREATE TABLE InvCount (
    invCountSysid INT PRIMARY KEY,
    store_id INT,
    itemvendorsysid INT,
    invSysid INT NOT NULL,
    upcsysid INT,
    onHand DECIMAL(12,3) DEFAULT 0,
    counted DECIMAL(12,3) DEFAULT 0,
    min DECIMAL(12,3) DEFAULT 0,
    max DECIMAL(12,3) DEFAULT 0,
    reorderFactor DECIMAL(10,3) DEFAULT 0,
    excludeFromAutoReorder BIT DEFAULT 0
);

-- an inventory count, unposted while invCountPosted = 0
CREATE TABLE InvCountHeader (
    sysid INT PRIMARY KEY,
    description VARCHAR(40),
    invCountCreateDateTime DATETIME DEFAULT GETDATE(),
    invCountPostDateTime DATETIME,
    create_staffSysid INT DEFAULT 0,
    invCountPost_staffSysid INT DEFAULT 0,
    invCountPosted BIT DEFAULT 0
);

-- an item counted into a count
CREATE TABLE InvCountDetail (
    sysid INT PRIMARY KEY,
    invCountHeader_sysid INT NOT NULL,
    invsysid INT NOT NULL,
    invDescription VARCHAR(40),
    primaryUpcSysid INT,
    primaryUpc VARCHAR(20),
    totalCounted DECIMAL(12,3) DEFAULT 0,
    counted_staffsysid INT DEFAULT 0,
    countedDateTimeSql DATETIME DEFAULT GETDATE()
);

-- Receiving ------------------------------------------------------------------

-- a vendor invoice being received, unposted while postedDateTimeSQL IS NULL
CREATE TABLE ReceiverHeader (
    receiverHeadSysid INT PRIMARY KEY,
    vendorSysid INT NOT NULL,
    invoiceNO VARCHAR(20) NOT NULL,
    invoiceAmt MONEY DEFAULT 0,
    poNumber VARCHAR(20),
    postedDateTimeSQL DATETIME,
    receiveDateTimeSQL DATETIME,
    receiverPieceCnt DECIMAL(10,3) DEFAULT 0,
    outPieceCount DECIMAL(10,3) DEFAULT 0
);

-- a line received on an invoice
CREATE TABLE ReceiverDetail (
    receiverDetailSysid INT PRIMARY KEY,
    receiverHeadSysid INT NOT NULL,
    vendorSysid INT,
    invSysid INT,
    itemVendorSysid INT,
    upcScanned VARCHAR(20),
    description VARCHAR(40) NOT NULL,
    reorderNumber VARCHAR(20),
    qty_ordered DECIMAL(10,3) DEFAULT 0,
    qty_shipped DECIMAL(10,3) DEFAULT 0,
    qty_received DECIMAL(10,3) DEFAULT 0,
    each BIT DEFAULT 0,
    credit BIT DEFAULT 0,
    isFree BIT DEFAULT 0,
    pack DECIMAL(10,3) DEFAULT 1,
    oldUnitCost MONEY DEFAULT 0,
    newUnitCost MONEY DEFAULT 0,
    ext_cost MONEY DEFAULT 0,
    currentRetail MONEY DEFAULT 0,
    depositAmt MONEY DEFAULT 0,
    caseDeposit MONEY DEFAULT 0,
    week4dollar MONEY DEFAULT 0,
    week3dollar MONEY DEFAULT 0
);

-- Sale events ----------------------------------------------------------------

-- column order matters: the sale event dialogs INSERT by position (11 values), spare1-3 are never named by the app
CREATE TABLE SaleEvent (
    saleEventSysid INT PRIMARY KEY,
    vendorSysid INT DEFAULT 0,
    eventName VARCHAR(40) NOT NULL,
    isActive BIT DEFAULT 0,
    beginDateTime DATETIME NOT NULL,
    endDateTime DATETIME NOT NULL,
    superEvent BIT DEFAULT 0,
    permanentChange BIT DEFAULT 0,
    spare1 INT DEFAULT 0,
    spare2 INT DEFAULT 0,
    spare3 INT DEFAULT 0
);

-- an item's sale prices in an event
CREATE TABLE SalesDetail (
    salesDetailSysid INT PRIMARY KEY,
    saleEventSysid INT NOT NULL,
    upcSysid INT,
    upc VARCHAR(20) NOT NULL,
    description VARCHAR(40) NOT NULL,
    unitCost MONEY DEFAULT 0,
    pack DECIMAL(10,3) DEFAULT 0,
    retail MONEY DEFAULT 0,
    retail2 MONEY DEFAULT 0,
    retail3 MONEY DEFAULT 0,
    retail4 MONEY DEFAULT 0,
    retail5 MONEY DEFAULT 0,
    pricelevel1qty DECIMAL(10,3) DEFAULT 0,
    pricelevel2qty DECIMAL(10,3) DEFAULT 0,
    pricelevel3qty DECIMAL(10,3) DEFAULT 0,
    pricelevel4qty DECIMAL(10,3) DEFAULT 0,
    pricelevel5qty DECIMAL(10,3) DEFAULT 0,
    mixDescription1 VARCHAR(30),
    mixDescription2 VARCHAR(30),
    mixDescription3 VARCHAR(30),
    mixDescription4 VARCHAR(30),
    mixDescription5 VARCHAR(30)
);

-- Sales transactions (flash report) ------------------------------------------

-- a register transaction
CREATE TABLE TransHead (
    TRANSHEADSYSID INT PRIMARY KEY,
    DATEADDED DATETIME DEFAULT GETDATE()
);

-- a line of a transaction, spellings are those the reports read back by name
CREATE TABLE TransDetail (
    transheadsysid INT NOT NULL,
    DEPARTMENTSYSID INT NOT NULL,
    CLERKSYSID INT NOT NULL,
    description VARCHAR(40) NOT NULL,
    price MONEY DEFAULT 0,
    QTYSOLD DECIMAL(10,3) DEFAULT 1,
    EXTENDEDPRICE MONEY DEFAULT 0,
    transtype VARCHAR(2),
    transsubtype VARCHAR(2),
    voided BIT DEFAULT 0,
    refunded BIT DEFAULT 0
);

-- Competitor comparison ------------------------------------------------------

CREATE TABLE CompetitorDivision (
    DIVISIONSYSID INT PRIMARY KEY,
    NAME VARCHAR(40) NOT NULL
);

CREATE TABLE competitors (
    COMPETITORSYSID INT PRIMARY KEY,
    name VARCHAR(40) NOT NULL,
    location VARCHAR(40) NOT NULL,
    DIVISIONSYSID INT NOT NULL
);

-- a price entry, column order matters: the app INSERTs by position
CREATE TABLE CompetitorComparison (
    COMPETITORENTRYSYSID INT PRIMARY KEY,
    COMPETITORSYSID INT NOT NULL,
    UNLEADEDPRICE DECIMAL(8,3) DEFAULT 0,
    PLUSPRICE DECIMAL(8,3) DEFAULT 0,
    SUPERPRICE DECIMAL(8,3) DEFAULT 0,
    DIESELPRICE DECIMAL(8,3) DEFAULT 0,
    KEROSENEPRICE DECIMAL(8,3) DEFAULT 0,
    DATETIMESQL DATETIME DEFAULT GETDATE()
);

-- Shelf labels ---------------------------------------------------------------

-- labels to print, read back with SELECT * by these (upper-case) names
CREATE TABLE labels (
    SYSID INT PRIMARY KEY,
    UPC VARCHAR(20) NOT NULL,
    DESCRIPTION VARCHAR(40),
    QTYTOPRINT INT DEFAULT 0,
    VENDOR VARCHAR(40),
    REORDERNUMBER VARCHAR(20),
    RETAIL MONEY DEFAULT 0,
    REGULARPRICE MONEY DEFAULT 0,
    PRICE1 MONEY DEFAULT 0,
    PRICE2 MONEY DEFAULT 0,
    PRICE3 MONEY DEFAULT 0,
    PRICE4 MONEY DEFAULT 0,
    PRICE5 MONEY DEFAULT 0,
    USAVE MONEY DEFAULT 0,
    PRICEPERDESCRIPTION VARCHAR(30),
    BEGINDATETIME DATETIME,
    ENDDATETIME DATETIME,
    SUBDEPT1 VARCHAR(10),
    SUBDEPT2 VARCHAR(10),
    SUBDEPT3 VARCHAR(10),
    SUBDEPTDESCRIPTION1 VARCHAR(30),
    SUBDEPTDESCRIPTION2 VARCHAR(30),
    SUBDEPTDESCRIPTION3 VARCHAR(30)
);
