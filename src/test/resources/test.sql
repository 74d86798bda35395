-- Rows for the tests: the SQL Server stand-in loads them after schema.sql.

INSERT INTO CustomerData (CustomerName, CustomerMobile, CustomerPassword, CustomerEmail, CustomerLongitude, CustomerLatitude)
values(N'أحمد محمود', '01000000000', '1234', 'ahmed@example.com', 31.2357, 30.0444);
INSERT INTO CustomerData (CustomerName, CustomerMobile, CustomerPassword, CustomerEmail, CustomerLongitude, CustomerLatitude)
values(N'منى علي', '01111111111', '5678', 'mona@example.com', 31.3302, 30.0561);

INSERT INTO StoreSpecialtyData values(1, N'صيدليه', 'Pharmacy', 'pharmacy_group.png', 'pharmacy_group_en.png', 'pharmacy.png');
INSERT INTO StoreSpecialtyData values(2, N'مطاعم', 'Restaurants', 'restaurants_group.png', 'restaurants_group_en.png', 'restaurants.png');

INSERT INTO StoresData values('pharma1', 'Al Nour Pharmacy', N'صيدلية النور', '01222222221', '0223456781', 'pharma1.png', N'صيدلية في وسط البلد', 10, 1, 30.0444, 31.2357);
INSERT INTO StoresData values('pharma2', 'Al Shifa Pharmacy', N'صيدلية الشفاء', '01222222222', '0223456782', 'pharma2.png', N'صيدلية في المعادي', 15, 1, 29.9602, 31.2569);
INSERT INTO StoresData values('3', 'Fayrouz Restaurant', N'مطعم الفيروز', '01222222223', '0223456783', NULL, N'مطعم في مدينة نصر', 20, 2, 30.0561, 31.3302);

INSERT INTO StoreOffers values('pharma1', 'offer1.png', N'خصم ١٠٪ على الفيتامينات', '2025-01-01', '2026-12-31');
INSERT INTO StoreOffers values('pharma2', 'offer2.png', N'توصيل مجاني للطلبات فوق ٢٠٠ جنيه', '2025-01-01', '2026-12-31');
INSERT INTO StoreOffers values('3', 'offer3.png', N'وجبة ثانية بنصف الثمن', '2025-01-01', '2026-12-31');

INSERT INTO CustomerSupportChat values('01/05/2025', N'السلام عليكم، هل الدواء متوفر؟', 'Customer', '3', 1, 1, 1);
INSERT INTO CustomerSupportChat values('01/05/2025', N'وعليكم السلام، نعم متوفر', 'Store', '3', 1, 1, 0);

INSERT INTO OrderMainData values('pharma1', 1, N'أحمد محمود', 1, 'pharma1-1-1', '01/02/2025', 2, 120, 1, '01/02/2025', 1, '01/02/2025', 1, '01/03/2025', 0, '', 0, '');
INSERT INTO OrderMainData values('pharma2', 1, N'أحمد محمود', 2, 'pharma2-1-2', '01/04/2025', 1, 45, 1, '01/04/2025', 1, '01/04/2025', 1, '01/04/2025', 1, '01/05/2025', 0, '');
INSERT INTO OrderMainData values('pharma1', 2, N'منى علي', 3, 'pharma1-2-3', '01/06/2025', 3, 0, 1, '01/06/2025', 0, '', 0, '', 0, '', 1, '01/06/2025');
INSERT INTO OrderMainData values('pharma2', 1, N'أحمد محمود', 4, 'pharma2-1-4', '01/07/2025', 1, 0, 0, '', 0, '', 0, '', 0, '', 0, '');

INSERT INTO OrderDetailData values('pharma1-1-1', 0, 2, 60, 120);
INSERT INTO OrderDetailData values('pharma2-1-2', 0, 1, 45, 45);
INSERT INTO OrderAttachment (OrderSerial, AttachImage) values('pharma1-2-3', 'prescription');
