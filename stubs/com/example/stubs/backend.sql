-- Stand-in for the company backend's database: schema and a small seed.
CREATE TABLE employee(Code VARCHAR PRIMARY KEY, Name VARCHAR, Email VARCHAR, Password VARCHAR,
	EmpType VARCHAR, blocked INT, Manager VARCHAR);
CREATE TABLE location(Name VARCHAR PRIMARY KEY, Allowance DECIMAL(10,2));
CREATE TABLE emp_location(Emp_Code VARCHAR, Location VARCHAR);
CREATE TABLE product(Name VARCHAR);
CREATE TABLE doctor(Code INT AUTO_INCREMENT PRIMARY KEY, Name VARCHAR, Speciality VARCHAR,
	Location VARCHAR, Clinic_Ph_No VARCHAR, Chemist VARCHAR, Chemist_PhNo VARCHAR,
	Products_Promoted VARCHAR, Invested_Doc VARCHAR, Emp_Code VARCHAR);
CREATE TABLE patch(PatchName VARCHAR, Emp_Code VARCHAR, Doc_Code INT);
CREATE TABLE followup(Id INT AUTO_INCREMENT PRIMARY KEY, Emp_Code VARCHAR, Doc_Code INT,
	Location VARCHAR, FollowUpDate TIMESTAMP, Remarks VARCHAR, GPS_Location VARCHAR,
	meet_chemist VARCHAR, rating INT, callWithRSM VARCHAR);

INSERT INTO employee VALUES
	('A001', 'Admin', 'admin@mail.example', 'admin', 'ADMIN', 0, NULL),
	('M001', 'Ravi Menon', 'ravi@mail.example', 'ravi', 'Area Manager', 0, NULL),
	('E001', 'Suresh Nair', 'suresh@mail.example', 'suresh', 'USER', 0, 'M001'),
	('E002', 'Anita Das', 'anita@mail.example', 'anita', 'USER', 0, 'M001'),
	('E003', 'Biju Paul', 'biju@mail.example', 'biju', 'USER', 1, 'M001');
INSERT INTO location VALUES ('Kochi', 250), ('Thrissur', 200), ('Kollam', 180), ('Alappuzha', 150);
INSERT INTO emp_location VALUES ('E001', 'Kochi'), ('E001', 'Thrissur'), ('E002', 'Kollam'),
	('E002', 'Alappuzha'), ('M001', 'Kochi'), ('M001', 'Kollam'), ('E003', 'Kochi');
INSERT INTO product VALUES ('Wellcal'), ('Wellzyme'), ('Wellvit');
INSERT INTO doctor(Name, Speciality, Location, Clinic_Ph_No, Chemist, Chemist_PhNo, Products_Promoted, Invested_Doc, Emp_Code) VALUES
	('Dr. Mathew', 'Cardiologist', 'Kochi', '0484-2301', 'City Medicals', '0484-2401', 'Wellcal', 'y', 'E001'),
	('Dr. Priya', 'Pediatrician', 'Kochi', '0484-2302', 'Care Pharmacy', '0484-2402', 'Wellvit', 'n', 'E001'),
	('Dr. Joseph', 'ENT', 'Thrissur', '0487-3301', 'Town Drugs', '0487-3401', 'Wellzyme', 'n', 'E001'),
	('Dr. Latha', 'Gynecologist', 'Kollam', '0474-4301', 'Lake Medicals', '0474-4401', 'Wellcal,Wellvit', 'y', 'E002'),
	('Dr. Abdul', 'Physician', 'Alappuzha', '0477-5301', 'Beach Pharmacy', '0477-5401', 'Wellzyme', 'n', 'E002');
INSERT INTO patch VALUES ('1st & 3rd MONDAY', 'E001', 1), ('1st & 3rd MONDAY', 'E001', 2),
	('2nd & 4th TUESDAY', 'E001', 3), ('1st & 3rd WEDNESDAY', 'E002', 4), ('2nd & 4th FRIDAY', 'E002', 5);
-- follow-ups in this month and the month before, whatever the day
INSERT INTO followup(Emp_Code, Doc_Code, Location, FollowUpDate, Remarks, GPS_Location, meet_chemist, rating, callWithRSM) VALUES
	('E001', 1, 'Kochi', DATE_TRUNC('MONTH', LOCALTIMESTAMP) + INTERVAL '10' HOUR, 'Samples given', '9.93,76.26', 'y', 4, 'n'),
	('E001', 2, 'Kochi', DATE_TRUNC('MONTH', LOCALTIMESTAMP) + INTERVAL '11' HOUR, 'Asked for literature', '9.94,76.27', 'n', 3, 'n'),
	('E001', 3, 'Thrissur', DATE_TRUNC('MONTH', LOCALTIMESTAMP) + INTERVAL '1' DAY + INTERVAL '12' HOUR, 'Busy, met chemist', '10.52,76.21', 'y', 2, 'y'),
	('E001', 1, 'Kochi', DATE_TRUNC('MONTH', LOCALTIMESTAMP) - INTERVAL '1' MONTH + INTERVAL '4' DAY + INTERVAL '10' HOUR, 'First visit', '9.93,76.26', 'n', 5, 'n'),
	('E002', 4, 'Kollam', DATE_TRUNC('MONTH', LOCALTIMESTAMP) + INTERVAL '2' DAY + INTERVAL '9' HOUR, 'Prescribing Wellcal', '8.89,76.61', 'y', 5, 'n'),
	('E002', 5, 'Alappuzha', DATE_TRUNC('MONTH', LOCALTIMESTAMP) - INTERVAL '1' MONTH + INTERVAL '9' DAY + INTERVAL '15' HOUR, 'New doctor', '9.49,76.33', 'n', 3, 'y');
