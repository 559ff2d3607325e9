-- Sample tambo database, as SQL text: the schema of every table and column that the app reads or
-- writes, and a few rows. The cloud stand-in serves a .dat file built from it, and tests load it.
-- Dates are text dd/MM/yyyy, set relative to the day the file is built; '' stands for "empty".
-- One statement per line end with ';' (the builders split on it).

CREATE TABLE Tambos (idCliente TEXT, NombreTambo TEXT, FechaGenera TEXT);

CREATE TABLE SQUsuari (Email TEXT);

CREATE TABLE Animales (
  RP TEXT, NroRP TEXT DEFAULT '', idTambo TEXT DEFAULT '', Nombre TEXT DEFAULT '',
  Raza TEXT DEFAULT '', TipoReg TEXT DEFAULT '', NroReg TEXT DEFAULT '', CatRC TEXT DEFAULT '',
  RPMadre TEXT DEFAULT '', HBAPadre TEXT DEFAULT '', RPAbuela TEXT DEFAULT '',
  Categoria TEXT DEFAULT '', Estado TEXT DEFAULT '', TipoAnimal TEXT,
  FeNacimiento TEXT DEFAULT '', Edad TEXT DEFAULT '', FeIngresoTambo TEXT DEFAULT '',
  NroLactancia TEXT DEFAULT '0', FeInicioLactancia TEXT DEFAULT '', DiasAlParto TEXT DEFAULT '0',
  DiasPreniez TEXT DEFAULT '0', ProxParto TEXT DEFAULT '', CantServicios TEXT DEFAULT '',
  NoRetorno TEXT DEFAULT '0', FeUltServicio TEXT DEFAULT '', FeSecado TEXT DEFAULT '', DiasSeca TEXT DEFAULT '0',
  FeUltCL TEXT DEFAULT '', LeUltCL TEXT DEFAULT '', IPC TEXT DEFAULT '', IPP TEXT DEFAULT '',
  LoteActual TEXT DEFAULT '', LoteAnt TEXT DEFAULT '', MejorProd305Le TEXT DEFAULT '',
  MejorProd305Nro TEXT DEFAULT '', FeUltPeso TEXT DEFAULT '', UltPeso TEXT DEFAULT '',
  FeCalificacion TEXT DEFAULT '', PuntajeCalificacion TEXT DEFAULT '', CaravanaSenasa TEXT DEFAULT '',
  CodElectronico TEXT DEFAULT '', MotivoTacto TEXT DEFAULT '', AtenderTacto INTEGER DEFAULT 0,
  Nuevo INTEGER DEFAULT 0);

CREATE TABLE Fichas (
  idTambo TEXT DEFAULT '', RP TEXT, Fecha TEXT, TipoEvento TEXT, NroEvento TEXT,
  Modificado TEXT DEFAULT '0', idpart TEXT DEFAULT '', idTrat TEXT DEFAULT '',
  Dato1 TEXT, Dato2 TEXT, Dato3 TEXT, Dato4 TEXT,
  Dato5 TEXT, Dato6 TEXT, Dato7 TEXT, Dato8 TEXT,
  Dato9 TEXT, Dato10 TEXT, Dato11 TEXT, Dato12 TEXT,
  Dato13 TEXT, Dato14 TEXT, Dato15 TEXT, Dato16 TEXT,
  Dato17 TEXT, Dato18 TEXT, Dato19 TEXT, Dato20 TEXT,
  Dato21 TEXT, Dato22 TEXT, Dato23 TEXT, Dato24 TEXT,
  Dato25 TEXT, Dato26 TEXT, Dato27 TEXT);

CREATE TABLE SQEvento (NroEv TEXT, TipoEv TEXT, Descripcion TEXT);

CREATE TABLE SQTEvent (Tipo TEXT, Color TEXT);

CREATE TABLE SQPartic (NroPart TEXT, Descripcion TEXT);

CREATE TABLE SQTratam (NroTrat TEXT, Descripcion TEXT);

CREATE TABLE SQToros (Toro TEXT, Apodo TEXT, RP TEXT);

-- The export is a week old, so the app recounts the stored day counts from the dates.
INSERT INTO Tambos VALUES ('C100', 'La Esperanza', strftime('%d/%m/%Y', 'now', 'localtime', '-7 days'));

INSERT INTO SQUsuari VALUES ('ana@tambo.test'), ('luis@tambo.test   '), ('vet@tambo.test');

INSERT INTO SQToros VALUES ('7001', 'Goliat', 'T-01'), ('7002', '', 'T-02');

INSERT INTO SQTEvent VALUES ('2', '0000FF'), ('3', 'FF0000'), ('4', '800080'), ('5', 'FFA500'), ('27', '808080'), ('17', '008080'), ('11', '008000');

INSERT INTO SQEvento VALUES ('10', '2', 'Inseminación'), ('11', '2', 'Servicio natural'), ('20', '3', 'Parto'), ('30', '5', 'Tacto'), ('40', '4', 'Vacunación ternero'), ('50', '27', 'Condición corporal'), ('60', '17', 'Test de mastitis'), ('70', '11', 'Pesada');

INSERT INTO SQPartic VALUES ('1', 'Dr. Pérez'), ('2', 'Juan Gómez');

INSERT INTO SQTratam VALUES ('1', 'Oxitetraciclina'), ('2', 'Vacuna aftosa');

-- Animals: the dates are given as days from today (birth as years), the day counts as of the export.
-- 1001 cow milking, pregnant (service 200 days ago, bull 7002); 1002 cow dry, pregnant (service 265
-- days ago, bull 7001); 1003 cow milking, open, low milk, pending pregnancy check; 1004 cow milking,
-- served 40 days ago (unsynced), pending check; 2001 heifer pregnant (service 270 days ago); 3001 calf.
INSERT INTO Animales (RP, NroRP, idTambo, Nombre, Raza, TipoReg, NroReg, CatRC, RPMadre, HBAPadre, RPAbuela, Categoria, Estado, TipoAnimal, FeNacimiento, Edad, FeIngresoTambo, NroLactancia, FeInicioLactancia, DiasAlParto, DiasPreniez, CantServicios, NoRetorno, FeUltServicio, FeSecado, DiasSeca, FeUltCL, LeUltCL, LoteActual, LoteAnt, CodElectronico, CaravanaSenasa, AtenderTacto, MotivoTacto)
SELECT rp, rp, '5501', nombre, 'Holando', tipoReg, nroReg, catRC, madre, padre, abuela, categoria, 'A', tipo,
  strftime('%d/%m/%Y', 'now', 'localtime', '-' || anos || ' years'), edad,
  strftime('%d/%m/%Y', 'now', 'localtime', '-' || anos || ' years'), lact,
  CASE WHEN inicioLact IS NULL THEN '' ELSE strftime('%d/%m/%Y', 'now', 'localtime', inicioLact || ' days') END,
  diasParto, diasPreniez, servicios, noRetorno,
  CASE WHEN servicio IS NULL THEN '' ELSE strftime('%d/%m/%Y', 'now', 'localtime', servicio || ' days') END,
  CASE WHEN secado IS NULL THEN '' ELSE strftime('%d/%m/%Y', 'now', 'localtime', secado || ' days') END,
  diasSeca,
  CASE WHEN ultCL IS NULL THEN '' ELSE strftime('%d/%m/%Y', 'now', 'localtime', ultCL || ' days') END,
  litros, lote, loteAnt, tag, senasa, atender, motivo
FROM (
  SELECT '1001' AS rp, 'Aurora' AS nombre, 'HBA' AS tipoReg, '123456' AS nroReg, 'PP' AS catRC, '0850' AS madre, '7001' AS padre, '0612' AS abuela, 'Vaca' AS categoria, 'V' AS tipo, 4 AS anos, '03.11' AS edad, '2' AS lact, -300 AS inicioLact, '293' AS diasParto, '193' AS diasPreniez, '2' AS servicios, '193' AS noRetorno, -200 AS servicio, NULL AS secado, '0' AS diasSeca, -10 AS ultCL, '14.5' AS litros, '1' AS lote, '2' AS loteAnt, '982000123456790' AS tag, 'AR 0001' AS senasa, 0 AS atender, '' AS motivo
  UNION ALL SELECT '1002', 'Brisa', 'HBA', '123457', 'PP', '0700', '7001', '0501', 'Vaca', 'V', 6, '05.11', '4', -400, '0', '258', '1', '258', -265, -45, '38', -50, '6.0', '3', '1', '982000123456791', 'AR 0002', 0, ''
  UNION ALL SELECT '1003', 'Canela', 'HBA', '123458', 'PC', '0720', '7001', '0530', 'Vaca', 'V', 5, '04.11', '3', -250, '243', '0', '0', NULL, NULL, NULL, '0', -5, '8.0', '2', '1', '982000123456792', 'AR 0003', 1, '|Control posparto'
  UNION ALL SELECT '1004', 'Dalia', '', '', '', '0810', '7001', '0640', 'Vaca', 'V', 3, '02.11', '1', -100, '93', '0', '1', '33', -40, NULL, '0', -10, '20.0', '1', '4', '982000123456789', 'AR 0004', 1, '|Servicio sin confirmar'
  UNION ALL SELECT '2001', 'Estrella', 'HBA', '123460', 'PP', '1001', '7001', '0850', 'Vaquillona', 'Q', 2, '01.11', '0', NULL, '0', '263', '1', '263', -270, NULL, '0', NULL, '', '4', '5', '982000123456793', 'AR 0005', 0, ''
  UNION ALL SELECT '3001', 'Luna', '', '', '', '1003', '7001', '0720', 'Ternera', 'C', 0, '00.07', '0', NULL, '0', '0', '', NULL, NULL, NULL, '0', NULL, '', '5', '', '', 'AR 0006', 0, ''
);

UPDATE Animales SET FeNacimiento = strftime('%d/%m/%Y', 'now', 'localtime', '-250 days'), FeIngresoTambo = strftime('%d/%m/%Y', 'now', 'localtime', '-250 days'), FeUltPeso = strftime('%d/%m/%Y', 'now', 'localtime', '-30 days'), UltPeso = '180' WHERE RP = '3001';

-- Events in this order; Modificado '1' marks the unsynced ones (the last three).
INSERT INTO Fichas (idTambo, RP, Fecha, TipoEvento, NroEvento, Modificado, idpart, idTrat, Dato1, Dato2, Dato3, Dato4, Dato5, Dato6, Dato7, Dato27)
SELECT '5501', rp, strftime('%d/%m/%Y', 'now', 'localtime', dias || ' days'), tipo, nro, modif, part, trat, d1, d2, d3, d4, d5, d6, d7, d27
FROM (
  SELECT '1003' AS rp, -250 AS dias, '3' AS tipo, '20' AS nro, '0' AS modif, '2' AS part, '' AS trat, '3' AS d1, '2' AS d2, '3001' AS d3, '1' AS d4, '38' AS d5, NULL AS d6, NULL AS d7, NULL AS d27
  UNION ALL SELECT '1002', -265, '2', '11', '0', '', '', '7001', '0', NULL, NULL, NULL, NULL, NULL, NULL
  UNION ALL SELECT '2001', -270, '2', '10', '0', '1', '', '7001', '1', NULL, NULL, NULL, NULL, NULL, NULL
  UNION ALL SELECT '1001', -200, '2', '10', '0', '1', '', '7002', '0', NULL, NULL, NULL, NULL, NULL, NULL
  UNION ALL SELECT '1001', -10, '0', '0', '0', '', '', '14.5', NULL, NULL, NULL, NULL, '7.5', '7.0', '1'
  UNION ALL SELECT '1003', -10, '0', '0', '0', '', '', '8.0', NULL, NULL, NULL, NULL, '4.0', '4.0', '2'
  UNION ALL SELECT '1004', -10, '0', '0', '0', '', '', '20.0', NULL, NULL, NULL, NULL, '10.0', '10.0', '1'
  UNION ALL SELECT '3001', -30, '27', '50', '0', '', '', '3', NULL, NULL, NULL, NULL, NULL, NULL, NULL
  UNION ALL SELECT '1004', -40, '2', '10', '1', '1', '', '7001', '0', NULL, NULL, NULL, NULL, NULL, NULL
  UNION ALL SELECT '1003', -1, '0', '0', '1', '', '', '8.0', NULL, NULL, NULL, NULL, '4.5', '3.5', '2'
  UNION ALL SELECT '3001', -3, '4', '40', '1', '2', '2', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL
);
