-- Source of assets/Message.db, the messages database bundled with Love SMS.
-- Rebuild with:  rm -f assets/Message.db && sqlite3 assets/Message.db < assets-src/Message.sql
-- (run in src/main).

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- Column order matters: the app reads MSG_CAT rows as 0 _id, 1 IS_NEW, 2 NAME.
CREATE TABLE MSG_CAT (
    _id     INTEGER PRIMARY KEY,
    IS_NEW  INTEGER DEFAULT 0,
    NAME    TEXT,
    ParseId TEXT
);

CREATE TABLE MESSAGES (
    _id       INTEGER PRIMARY KEY AUTOINCREMENT,
    FAV       INTEGER DEFAULT 0,
    IS_NEW    INTEGER DEFAULT 1,
    MSG_CAT   INTEGER,
    MESSAGE   TEXT,
    AUTHER    TEXT,          -- 'U' marks an unknown author
    objectId  TEXT UNIQUE,
    Stares    INTEGER DEFAULT 0,   -- sum of the stars given
    UsersRate INTEGER DEFAULT 0    -- number of users who rated
);

-- IS_NEW is 1 for a category that still has unread messages.
INSERT INTO MSG_CAT (_id, IS_NEW, NAME, ParseId) VALUES
    (1, 1, 'Good Morning Love', 'catMorning1'),
    (2, 0, 'Missing You',       'catMissing2'),
    (3, 1, 'Romantic Nights',   'catNights03');

-- Category 1: 45 messages (more than one page of 38), msg0001 .. msg0045.
-- Each text is one of 9 openings joined to one of 5 endings, so all 45 differ.
INSERT INTO MESSAGES (FAV, IS_NEW, MSG_CAT, MESSAGE, AUTHER, objectId, Stares, UsersRate)
WITH RECURSIVE
    n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 45),
    opening(k, t) AS (VALUES
        (0, 'Good morning, my love'),
        (1, 'Wake up, sweetheart'),
        (2, 'Rise and shine, darling'),
        (3, 'Morning, my sunshine'),
        (4, 'Hello, my beautiful'),
        (5, 'A new day begins, my dear'),
        (6, 'Open your eyes, my angel'),
        (7, 'Good morning to my heart'),
        (8, 'Sweet morning, my treasure')),
    ending(k, t) AS (VALUES
        (0, 'the sun rises just to see you smile.'),
        (1, 'my first thought today was you.'),
        (2, 'I hope your coffee is as sweet as you are.'),
        (3, 'every morning with you is a gift.'),
        (4, 'I love you more than yesterday.'))
SELECT
    CASE WHEN i IN (3, 40) THEN 1 ELSE 0 END,                 -- two favourites
    CASE WHEN i > 38 THEN 1 ELSE 0 END,                       -- the 7 newest are unread
    1,
    opening.t || ', ' || ending.t,
    CASE WHEN i % 7 = 0 THEN 'U'
         WHEN i % 3 = 0 THEN 'Layla Heart'
         WHEN i % 3 = 1 THEN 'Omar Rose'
         ELSE 'Nora Sweet' END,
    printf('msg%04d', i),
    CASE WHEN i % 5 = 0 THEN 14 ELSE 0 END,                   -- every 5th has 4 ratings
    CASE WHEN i % 5 = 0 THEN 4 ELSE 0 END
FROM n
JOIN opening ON opening.k = (i - 1) / 5
JOIN ending  ON ending.k  = (i - 1) % 5
ORDER BY i;

-- Category 2: 5 messages, all read.
INSERT INTO MESSAGES (FAV, IS_NEW, MSG_CAT, MESSAGE, AUTHER, objectId, Stares, UsersRate) VALUES
    (0, 0, 2, 'Every mile between us only makes my heart grow fonder.', 'Layla Heart', 'msg0046', 9, 2),
    (1, 0, 2, 'I miss your voice, your laugh and the way you say my name.', 'Omar Rose', 'msg0047', 0, 0),
    (0, 0, 2, 'The days are long without you, come back to me soon.', 'U', 'msg0048', 0, 0),
    (0, 0, 2, 'I keep looking at your photo and counting the hours.', 'Layla Heart', 'msg0049', 5, 1),
    (0, 0, 2, 'Missing you is the hardest part of my day.', 'Nora Sweet', 'msg0050', 0, 0);

-- Category 3: 5 messages, two unread.
INSERT INTO MESSAGES (FAV, IS_NEW, MSG_CAT, MESSAGE, AUTHER, objectId, Stares, UsersRate) VALUES
    (0, 0, 3, 'Under the stars tonight, I only see you.', 'Layla Heart', 'msg0051', 20, 5),
    (0, 0, 3, 'Good night, my love. Meet me in my dreams.', 'Omar Rose', 'msg0052', 0, 0),
    (0, 0, 3, 'The moon is jealous of how brightly you shine.', 'U', 'msg0053', 3, 1),
    (0, 1, 3, 'Every night with you feels like the first one.', 'Layla Heart', 'msg0054', 0, 0),
    (0, 1, 3, 'Hold my hand and let the night go on forever.', 'Nora Sweet', 'msg0055', 0, 0);
