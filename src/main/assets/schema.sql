-- Schema of bydatabase.db, run by BYDataManager when it creates the database.
-- Statements end with a semicolon at the end of a line; comments take whole lines.
-- Column orders are used positionally: by the bindDataToStatement methods of the row mappers
-- (parameter n = column n), by INSERT ... VALUES without a column list and by INSERT ... SELECT.
-- Flags are INTEGER 0/1, times are epoch milliseconds, *_cloud_id NULL means not uploaded.

-- Catalog

CREATE TABLE by_category (
    category_id INTEGER PRIMARY KEY AUTOINCREMENT,
    category_cloud_id INTEGER,
    name TEXT,
    commercial_category INTEGER DEFAULT 0,
    examCategory INTEGER DEFAULT 0,
    last_modified INTEGER DEFAULT 0,
    changed INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0
);

-- fk_lesson_id is the parent lesson, 0 for a root lesson. learnGroupExam_ref and passed may be
-- NULL (no exam reference yet / no passed state).
CREATE TABLE by_lesson (
    lesson_id INTEGER PRIMARY KEY AUTOINCREMENT,
    lesson_cloud_id INTEGER,
    fk_category_id INTEGER DEFAULT 0,
    fk_lesson_id INTEGER DEFAULT 0,
    order_id INTEGER DEFAULT 0,
    name TEXT,
    last_modified INTEGER DEFAULT 0,
    changed INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0,
    multimedia INTEGER DEFAULT 0,
    media_name TEXT,
    learnGroup_ref INTEGER DEFAULT 0,
    learnGroupExam_ref INTEGER,
    is_demo INTEGER DEFAULT 0,
    passed INTEGER,
    progress TEXT
);

CREATE INDEX by_lesson_category ON by_lesson (fk_category_id);
CREATE INDEX by_lesson_parent ON by_lesson (fk_lesson_id);
CREATE INDEX by_lesson_cloud ON by_lesson (lesson_cloud_id);

-- spec: 0 text, 1 multiple choice, 2 cloze. expiration_date 0 means the card never expires.
CREATE TABLE by_filecard (
    filecard_id INTEGER PRIMARY KEY AUTOINCREMENT,
    filecard_cloud_id INTEGER,
    fk_lesson_id INTEGER,
    order_id INTEGER DEFAULT 0,
    spec INTEGER DEFAULT 0,
    question TEXT,
    crib TEXT,
    answer TEXT,
    shareable INTEGER DEFAULT 0,
    last_modified INTEGER DEFAULT 0,
    changed INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0,
    expiration_date INTEGER DEFAULT 0,
    display_type TEXT,
    casesensitive INTEGER DEFAULT 0,
    pretend_possible_answers INTEGER DEFAULT 0,
    favourite INTEGER DEFAULT 0,
    vocabcard INTEGER DEFAULT 0,
    shared INTEGER DEFAULT 0
);

CREATE INDEX by_filecard_lesson ON by_filecard (fk_lesson_id);
CREATE INDEX by_filecard_cloud ON by_filecard (filecard_cloud_id);

CREATE TABLE by_choice (
    choice_id INTEGER PRIMARY KEY AUTOINCREMENT,
    fk_filecard_id INTEGER,
    answer TEXT,
    is_right INTEGER DEFAULT 0,
    explanation TEXT
);

CREATE INDEX by_choice_filecard ON by_choice (fk_filecard_id);

CREATE TABLE by_cloze_item (
    cloze_item_id INTEGER PRIMARY KEY AUTOINCREMENT,
    uuid TEXT,
    fk_filecard_id INTEGER,
    answer TEXT,
    belongs_to TEXT,
    order_id INTEGER DEFAULT 0
);

CREATE INDEX by_cloze_item_filecard ON by_cloze_item (fk_filecard_id);

-- A media row belongs to a filecard or to a (multimedia) lesson; filename has no extension.
CREATE TABLE by_media (
    media_id INTEGER PRIMARY KEY AUTOINCREMENT,
    media_cloud_id INTEGER,
    fk_filecard_id INTEGER,
    fk_lesson_id INTEGER,
    filename TEXT,
    type TEXT,
    original_name TEXT,
    last_modified INTEGER DEFAULT 0,
    changed INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0,
    lobby_id INTEGER,
    src TEXT
);

CREATE INDEX by_media_filecard ON by_media (fk_filecard_id);
CREATE INDEX by_media_lesson ON by_media (fk_lesson_id);
CREATE INDEX by_media_filename ON by_media (filename);

CREATE TABLE by_epubconfig (
    config_id INTEGER PRIMARY KEY,
    fk_media_id INTEGER,
    config_key TEXT,
    config_value TEXT,
    UNIQUE (fk_media_id, config_key)
);

CREATE TABLE by_glossary (
    glossary_id INTEGER PRIMARY KEY AUTOINCREMENT,
    glossary_cloud_id INTEGER UNIQUE,
    term TEXT,
    search_term TEXT,
    definition TEXT,
    search_definition TEXT,
    language TEXT,
    last_modified INTEGER DEFAULT 0
);

CREATE INDEX by_glossary_language ON by_glossary (language);

-- Learning state per card and learn method (0 random, 1 long-term memory, 2 exam).
-- last_learned 0 means the card was never learned in that method.

CREATE TABLE by_learn_method (
    learn_method_id INTEGER PRIMARY KEY
);

CREATE TABLE by_filecard_learn_method (
    filecard_learn_method_id INTEGER PRIMARY KEY AUTOINCREMENT,
    fk_filecard_id INTEGER,
    fk_learn_method_id INTEGER,
    current_box INTEGER DEFAULT 1,
    last_learned INTEGER DEFAULT 0,
    last_modified INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0,
    changed INTEGER DEFAULT 0,
    active INTEGER DEFAULT 0,
    learnGroupExam_ref INTEGER,
    UNIQUE (fk_filecard_id, fk_learn_method_id)
);

CREATE INDEX by_filecard_learn_method_method ON by_filecard_learn_method (fk_learn_method_id, current_box);

CREATE TABLE by_filecard_statistics (
    filecard_statistics_id INTEGER PRIMARY KEY AUTOINCREMENT,
    fk_filecard_id INTEGER,
    hardwareID TEXT,
    right_answered_count INTEGER DEFAULT 0,
    wrong_answered_count INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0,
    last_modified INTEGER DEFAULT 1,
    changed INTEGER DEFAULT 0,
    UNIQUE (fk_filecard_id, hardwareID)
);

-- One row per card, so replace() overwrites the card's data.
CREATE TABLE by_filecard_user_data (
    filecard_user_data_id INTEGER PRIMARY KEY AUTOINCREMENT,
    last_modified INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0,
    changed INTEGER DEFAULT 0,
    favourite INTEGER DEFAULT 0,
    fk_filecard_id INTEGER UNIQUE,
    filecard_user_data_cloud_id INTEGER
);

-- The lessons chosen for learning, per category and learn method.
CREATE TABLE by_learn_selection (
    learn_selection_id INTEGER PRIMARY KEY,
    fk_category_id INTEGER,
    fk_learn_method_id INTEGER,
    last_modified INTEGER DEFAULT 0,
    changed INTEGER DEFAULT 0,
    deleted INTEGER DEFAULT 0,
    UNIQUE (fk_category_id, fk_learn_method_id)
);

CREATE TABLE by_learn_selection_lesson (
    fk_learn_selection_id INTEGER,
    fk_lesson_id INTEGER,
    UNIQUE (fk_learn_selection_id, fk_lesson_id) ON CONFLICT IGNORE
);

-- Box counts per lesson and learn method. Column order is used by INSERT ... VALUES and
-- INSERT ... SELECT in BYStatisticsOverviewDAO.
CREATE TABLE by_statistics_overview (
    category_id INTEGER,
    lesson_parent_id INTEGER,
    lesson_id INTEGER,
    learn_method_id INTEGER,
    in_selection INTEGER DEFAULT 0,
    cards_unseen INTEGER DEFAULT 0,
    cards_in_box_1 INTEGER DEFAULT 0,
    cards_in_box_2 INTEGER DEFAULT 0,
    cards_in_box_3 INTEGER DEFAULT 0,
    cards_in_box_4 INTEGER DEFAULT 0,
    cards_in_box_5 INTEGER DEFAULT 0,
    cards_in_box_6 INTEGER DEFAULT 0,
    favourite_card_count INTEGER DEFAULT 0,
    PRIMARY KEY (lesson_id, learn_method_id)
);

CREATE INDEX by_statistics_overview_parent ON by_statistics_overview (lesson_parent_id);
CREATE INDEX by_statistics_overview_category ON by_statistics_overview (category_id, learn_method_id);

-- Statistics

-- date: UTC midnight of the day; exam_ref 0 for learning outside an exam.
CREATE TABLE by_learn_history (
    learn_history_id INTEGER PRIMARY KEY AUTOINCREMENT,
    fk_learn_method_id INTEGER,
    hardwareID TEXT,
    exam_ref INTEGER DEFAULT 0,
    date INTEGER,
    duration INTEGER DEFAULT 0,
    duration_ms INTEGER DEFAULT 0,
    right_answered_count INTEGER DEFAULT 0,
    wrong_answered_count INTEGER DEFAULT 0,
    filecards_answered INTEGER DEFAULT 0,
    factor_of_success REAL DEFAULT 0,
    cards_in_box_1 INTEGER DEFAULT 0,
    cards_in_box_2 INTEGER DEFAULT 0,
    cards_in_box_3 INTEGER DEFAULT 0,
    cards_in_box_4 INTEGER DEFAULT 0,
    cards_in_box_5 INTEGER DEFAULT 0,
    cards_in_box_6 INTEGER DEFAULT 0,
    last_modified INTEGER DEFAULT 0,
    changed INTEGER DEFAULT 0,
    UNIQUE (fk_learn_method_id, date, hardwareID, exam_ref)
);

-- One row per answer, keyed by the answer's uuid (no id column in front).
CREATE TABLE by_answer_statistics (
    uuid TEXT PRIMARY KEY,
    fk_filecardID INTEGER,
    right_answer INTEGER DEFAULT 0,
    fk_learning_methodID INTEGER,
    current_box INTEGER,
    hardwareID TEXT,
    start_time INTEGER,
    answer_time INTEGER,
    fk_lessonID INTEGER
);

CREATE TABLE by_answer_statistics_details (
    answer_statistics_uuid TEXT PRIMARY KEY,
    box INTEGER,
    first_learned INTEGER,
    learn_session_id TEXT
);

CREATE TABLE by_learn_session_statistic (
    learn_session_id TEXT PRIMARY KEY,
    start_time INTEGER,
    duration INTEGER DEFAULT 0,
    start_target REAL DEFAULT 0,
    end_target REAL DEFAULT 0,
    learn_method INTEGER,
    variant INTEGER,
    rating INTEGER DEFAULT 0
);

-- Prediction of the long-term memory

CREATE TABLE by_prediction_feature (
    fk_filecardID INTEGER PRIMARY KEY,
    card_cloudID INTEGER,
    box INTEGER DEFAULT 1,
    count INTEGER DEFAULT 0,
    rightCount INTEGER DEFAULT 0,
    rightInARow INTEGER DEFAULT 0,
    lastAnswered INTEGER DEFAULT 0,
    answered INTEGER DEFAULT 0,
    methodID INTEGER DEFAULT 0,
    cardType INTEGER DEFAULT -1,
    last_modified INTEGER DEFAULT 0
);

CREATE TABLE by_prediction_lesson (
    fk_lessonID INTEGER PRIMARY KEY,
    lesson_cloudID INTEGER,
    count INTEGER DEFAULT 0,
    rightCount INTEGER DEFAULT 0,
    answered INTEGER DEFAULT 0,
    last_modified INTEGER DEFAULT 0
);

CREATE TABLE by_prediction_offset (
    id INTEGER PRIMARY KEY,
    offsetWrongAnswered REAL DEFAULT 0,
    offsetRightAnswered REAL DEFAULT 0
);

CREATE TABLE by_prediction_weight (
    id INTEGER PRIMARY KEY,
    weightWrongAnswered REAL DEFAULT 0,
    weightRightAnswered REAL DEFAULT 0
);

-- User and options

-- The one local user lives in row 0; saving it again replaces that row.
CREATE TABLE by_user (
    user_id INTEGER PRIMARY KEY ON CONFLICT REPLACE,
    username TEXT,
    password TEXT,
    user_cloud_id TEXT,
    legalVersion INTEGER DEFAULT 0,
    anonymous INTEGER DEFAULT 0
);

-- expirationDate NULL means the role never expires.
CREATE TABLE by_authority (
    authority TEXT PRIMARY KEY ON CONFLICT REPLACE,
    expirationDate INTEGER
);

-- feature_id is the server's id; the same feature may come with several authorities.
CREATE TABLE by_feature (
    feature_id INTEGER,
    featureCode TEXT,
    fk_authority TEXT
);

-- BYSettingsDAO.saveValue only inserts, so a key that is saved again replaces its row.
CREATE TABLE by_option (
    key TEXT PRIMARY KEY ON CONFLICT REPLACE,
    value TEXT,
    last_modified INTEGER DEFAULT 0,
    changed INTEGER DEFAULT 0
);

-- Seed data

INSERT INTO by_learn_method (learn_method_id) VALUES (0), (1), (2);

-- Defaults of the options. Numbers are stored as text and read with Integer.valueOf.
-- box_N_prob: random learning, chance of each box in percent (sum 100).
-- activation_buffer_size: random learning, file cards taken into the boxes at once.
-- box_N_days: long-term memory, days until a card of box N is due again.
-- filecards_per_day_longterm: long-term memory, file cards per session, -1 for no limit.
-- random_order_sequence: exam order, 0 ordered, 1 random.
-- current_learnengine: learn method shown first (0 random, 1 long-term memory, 2 exam).
-- twist_question_answer: 0 twisted (answer asked first), 1 normal.
-- always_show_crib: 1 shows the crib at once, 0 on demand.
-- video_quality: 0 low, 1 medium, 2 high.
-- default_force_new_sync: nonzero forces a full sync at the next start.
INSERT INTO by_option (key, value, last_modified, changed) VALUES
    ('box_1_prob', '30', 0, 0),
    ('box_2_prob', '25', 0, 0),
    ('box_3_prob', '20', 0, 0),
    ('box_4_prob', '12', 0, 0),
    ('box_5_prob', '8', 0, 0),
    ('box_6_prob', '5', 0, 0),
    ('activation_buffer_size', '10', 0, 0),
    ('box_1_days', '1', 0, 0),
    ('box_2_days', '3', 0, 0),
    ('box_3_days', '7', 0, 0),
    ('box_4_days', '14', 0, 0),
    ('box_5_days', '30', 0, 0),
    ('box_6_days', '60', 0, 0),
    ('filecards_per_day_longterm', '30', 0, 0),
    ('random_order_sequence', '0', 0, 0),
    ('current_learnengine', '0', 0, 0),
    ('twist_question_answer', '1', 0, 0),
    ('always_show_crib', '0', 0, 0),
    ('video_quality', '1', 0, 0),
    ('default_force_new_sync', '0', 0, 0),
    ('newsletter', 'false', 0, 0);
