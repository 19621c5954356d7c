-- Vistas de los reportes de cartera: una fila por cliente con sus facturas.

-- Facturas que vencen en el mes actual (columnas como los getters de ClienteCarteraMesDTO)
CREATE OR REPLACE VIEW public.vw_top_clientes_mes AS
SELECT c.id_cliente AS "idCliente",
       c.codigo_cliente AS "codigoCliente",
       c.nombre_apellido_nombre_comercial AS "nombreCliente",
       MAX(CAST(f.dias_vencimiento AS INTEGER)) AS "maxDiasVencimiento",
       CAST(SUM(f.saldo) AS NUMERIC) AS "saldoTotal",
       CAST(SUM(f.saldo_vencido) AS NUMERIC) AS "saldoVencidoTotal",
       CAST(SUM(f.saldo) AS NUMERIC) AS cartera,
       c.nombre_usuario_empleado
FROM clientes c
JOIN facturas f ON f.id_cliente = c.id_cliente
WHERE date_trunc('month', f.fecha_vencimiento) = date_trunc('month', CURRENT_DATE)
GROUP BY c.id_cliente, c.codigo_cliente, c.nombre_apellido_nombre_comercial, c.nombre_usuario_empleado;

-- Todas las facturas del cliente (columnas como los getters de ClienteCarteraTotalDTO)
CREATE OR REPLACE VIEW public.vw_top_clientes_total AS
SELECT c.id_cliente,
       c.codigo_cliente,
       c.nombre_apellido_nombre_comercial AS nombre_cliente,
       MAX(CAST(f.dias_vencimiento AS INTEGER)) AS max_dias_vencimiento,
       CAST(SUM(f.saldo) AS NUMERIC) AS saldo_total,
       CAST(SUM(f.saldo_vencido) AS NUMERIC) AS saldo_vencido_total,
       CAST(SUM(f.saldo) AS NUMERIC) AS cartera,
       c.nombre_usuario_empleado
FROM clientes c
JOIN facturas f ON f.id_cliente = c.id_cliente
GROUP BY c.id_cliente, c.codigo_cliente, c.nombre_apellido_nombre_comercial, c.nombre_usuario_empleado;
