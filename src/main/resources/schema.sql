-- T-SQL schema of the app's SQL Server database: the tables the screens read and write.
-- Flags are int, so that getString gives the "1" the screens compare with.
-- Dates the app writes are text in its own MM/dd/yyyy form (or empty), so they are nvarchar.

CREATE TABLE CustomerData (
    CustomerID int IDENTITY(1,1) PRIMARY KEY,
    CustomerName nvarchar(100),
    CustomerMobile nvarchar(20),
    CustomerPassword nvarchar(50),
    CustomerEmail nvarchar(100),
    CustomerLongitude float,
    CustomerLatitude float
);

CREATE TABLE StoreSpecialtyData (
    SpecialtyID int PRIMARY KEY,
    SpecialtyName nvarchar(100),
    SpecialityEngName nvarchar(100),
    SpecialityGroupIcon nvarchar(200),
    SpecialityGroupIconEng nvarchar(200),
    SpecialityIcon nvarchar(200)
);

-- StoreID is the store's username in Firebase (StoresData/<group>/<username>, Member/<username>).
CREATE TABLE StoresData (
    StoreID nvarchar(50) PRIMARY KEY,
    StoreEnglishName nvarchar(100),
    StoreArabicName nvarchar(100),
    StoreMobile nvarchar(20),
    StorePhone nvarchar(20),
    Store_icon nvarchar(200),
    Store_description nvarchar(500),
    Store_dilevery_cost decimal(10,2),
    StoreSpecialty int,
    StoreLatitude float,
    StoreLongitude float
);

CREATE TABLE StoreOffers (
    OfferID int IDENTITY(1,1) PRIMARY KEY,
    StoreID nvarchar(50),
    Offericon nvarchar(200),
    OfferDetails nvarchar(500),
    OfferFromDate date,
    OfferToDate date
);

CREATE TABLE CustomerSupportChat (
    MessageID int IDENTITY(1,1) PRIMARY KEY,
    MessageDate nvarchar(20),
    MessageText nvarchar(max),
    SenderType nvarchar(20),
    StoreID nvarchar(50),
    CustomerID int,
    MessageRecieved int,
    MessageReaded int
);

-- One row per order; the photo order screen inserts one per photo and then deletes all but one
-- row of each OrderID, so OrderID has no key here.
CREATE TABLE OrderMainData (
    StoreID nvarchar(50),
    CustomerID int,
    CustomerName nvarchar(100),
    OrderID int,
    OrderSerial nvarchar(100),
    OrderDate nvarchar(20),
    OrderItemCount int,
    OrderValue decimal(10,2),
    OrderReceived int,
    ReceiveDate nvarchar(20),
    OrderReady int,
    ReadyDate nvarchar(20),
    OrderShipped int,
    ShippingDate nvarchar(20),
    OrderDelivered int,
    DeliveryDate nvarchar(20),
    OrderRejected int,
    RejectDate nvarchar(20)
);

CREATE TABLE OrderAttachment (
    AttachID int IDENTITY(1,1) PRIMARY KEY,
    OrderSerial nvarchar(100),
    AttachImage varbinary(max)
);

CREATE TABLE OrderDetailData (
    OrderSerial nvarchar(100),
    ProductID int,
    ProductCount int,
    ProductPrice decimal(10,2),
    ProductValue decimal(10,2)
);
