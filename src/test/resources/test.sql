-- Rows for the tests: the SQL Server stand-in loads them after schema.sql.
INSERT INTO CustomerData (CustomerName, CustomerMobile, CustomerPassword, CustomerEmail) values(N'أحمد محمود', '01000000000', '1234', 'ahmed@example.com');

INSERT INTO StoreSpecialtyData (SpecialtyID, SpecialtyName) values(1, N'صيدليه');
INSERT INTO StoreSpecialtyData (SpecialtyID, SpecialtyName) values(2, N'مطاعم');
INSERT INTO StoresData (StoreID, StoreArabicName, StoreMobile, StoreSpecialty, StoreLatitude, StoreLongitude) values('pharma1', N'صيدلية النور', '01222222221', 1, 30.0444, 31.2357);
INSERT INTO StoresData (StoreID, StoreArabicName, StoreMobile, StoreSpecialty, StoreLatitude, StoreLongitude) values('pharma2', N'صيدلية الشفاء', '01222222222', 1, 29.9602, 31.2569);
INSERT INTO StoresData (StoreID, StoreArabicName, StoreMobile, StoreSpecialty, StoreLatitude, StoreLongitude) values('3', N'مطعم الفيروز', '01222222223', 2, 30.0561, 31.3302);
INSERT INTO StoreOffers (StoreID, OfferDetails) values('pharma1', N'خصم');
INSERT INTO StoreOffers (StoreID, OfferDetails) values('pharma2', N'توصيل مجاني');
INSERT INTO StoreOffers (StoreID, OfferDetails) values('3', N'وجبة ثانية');

INSERT INTO CustomerSupportChat values('01/05/2025', N'هل الدواء متوفر؟', 'Customer', '3', 1, 1, 1);
INSERT INTO CustomerSupportChat values('01/05/2025', N'نعم متوفر', 'Store', '3', 1, 1, 0);

-- OrderID 1 shipped, 2 delivered, 3 rejected, 4 new
INSERT INTO OrderMainData (StoreID, CustomerID, OrderID, OrderReady, OrderShipped, OrderDelivered, OrderRejected) values('pharma1', 1, 1, 1, 1, 0, 0);
INSERT INTO OrderMainData (StoreID, CustomerID, OrderID, OrderReady, OrderShipped, OrderDelivered, OrderRejected) values('pharma2', 1, 2, 1, 1, 1, 0);
INSERT INTO OrderMainData (StoreID, CustomerID, OrderID, OrderReady, OrderShipped, OrderDelivered, OrderRejected) values('pharma1', 1, 3, 0, 0, 0, 1);
INSERT INTO OrderMainData (StoreID, CustomerID, OrderID, OrderReady, OrderShipped, OrderDelivered, OrderRejected) values('pharma2', 1, 4, 0, 0, 0, 0);
