-- The prints stored by jdbc: print commands. SqlPrint fills a row by user, LU or device,
-- Printings one by session token.
CREATE TABLE IF NOT EXISTS ZENVIZO_W2H_PRINTINGS (
	PRT_DEVICE VARCHAR(64),
	CDATE DATE,
	CONTENT BLOB,
	USER_NAME VARCHAR(64),
	LU_SESSION VARCHAR(64),
	TOKEN VARCHAR(128)
);
