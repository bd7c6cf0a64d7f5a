-- 残局库 (asset chess/endgate.db, written by the build with sqlite3 from this file).
-- Gate: one row a gate (tid = its SubGate group); SubGate: the boards of a gate. str is JSON-object text.
CREATE TABLE Gate(id INTEGER PRIMARY KEY, tid INTEGER, isNeedPay INTEGER, progress INTEGER, subCount INTEGER, str TEXT);
CREATE TABLE SubGate(tid INTEGER, sort INTEGER, str TEXT);
INSERT INTO Gate VALUES(1, 1, 0, 0, 2, '{"name":"入门残局"}');
INSERT INTO Gate VALUES(2, 2, 1, 0, 1, '{"name":"实用残局"}');
INSERT INTO SubGate VALUES(1, 1, '{"name":"单车胜士","fen":"4k4/4a4/9/9/9/9/9/9/4R4/3K5 w"}');
INSERT INTO SubGate VALUES(1, 2, '{"name":"马炮胜士","fen":"3ak4/9/9/9/9/9/9/4C4/4N4/3K5 w"}');
INSERT INTO SubGate VALUES(2, 1, '{"name":"车兵胜车","fen":"4k4/9/9/9/4r4/9/4P4/9/4R4/3K5 w"}');
