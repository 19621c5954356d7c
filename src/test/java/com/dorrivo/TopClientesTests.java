/*
 * Checks the two top-client rankings for an employee against invoices inserted directly with SQL.
 * The monthly ranking counts only invoices due this month and returns camelCase numeric fields.
 * The total ranking counts every invoice, is cut to topN, and returns snake_case fields as
 * strings. In both, only the given employee's clients appear.
 */
package com.dorrivo;

import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TopClientesTests extends PruebaBase {

    /** Tres clientes de ana y uno de luis; C1 tiene además una factura vencida hace dos meses. */
    @BeforeEach
    void cargarFacturas() {
        // After the identity restart, ana gets id 1 and luis gets id 2.
        jdbc.update("INSERT INTO empleados (cedula_empleado, nombre_usuario_empleado) VALUES ('0901', 'ana'), ('0902', 'luis')");
        // The client ids come out as C1=1, C2=2, C3=3 and L1=4. L1 belongs to luis, so its 1000
        // never appears in ana's rankings.
        jdbc.update("INSERT INTO clientes (codigo_cliente, nombre_usuario_empleado, nombre_apellido_nombre_comercial,"
                + " numero_identificacion_cliente, empleado_id) VALUES ('C1', 'ana', 'UNO', '1', 1), ('C2', 'ana', 'DOS', '2', 1),"
                + " ('C3', 'ana', 'TRES', '3', 1), ('L1', 'luis', 'CUATRO', '4', 2)");
        // F2 (500) fell due two months ago, so it belongs to the total ranking but never to this
        // month's.
        jdbc.update("INSERT INTO facturas (numero_factura, numero_cuota, saldo, fecha_emision, fecha_vencimiento,"
                + " dias_vencimiento, saldo_vencido, id_cliente) VALUES"
                + " ('F1', 1, 100, now(), now(), '0', 0, 1), ('F2', 1, 500, now(), now() - interval '2 months', '60', 500, 1),"
                + " ('F3', 1, 300, now(), now(), '0', 0, 2), ('F4', 1, 200, now(), now(), '0', 0, 3),"
                + " ('F5', 1, 1000, now(), now(), '0', 0, 4)");
    }

    @Test
    void topDelMesSoloConLasFacturasQueVencenEsteMes() throws Exception {
        // This month's totals are C2 300, C3 200 and C1 100, since F2 is left out, which gives C2,
        // C3, C1. C1 is then left with saldo 100, nothing overdue and 0 days.
        mvc.perform(get("/v1/allApis/top-clientes-mes").param("nombreUsuarioEmpleado", "ana").param("topN", "3"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].codigoCliente").value(contains("C2", "C3", "C1")))
                .andExpect(jsonPath("$[2].nombreCliente").value("UNO"))
                .andExpect(jsonPath("$[2].saldoTotal").value(100))
                .andExpect(jsonPath("$[2].saldoVencidoTotal").value(0))
                .andExpect(jsonPath("$[2].maxDiasVencimiento").value(0));
    }

    @Test
    void topTotalConTodasLasFacturasCortadoATopN() throws Exception {
        // The totals are C1 100+500=600, C2 300 and C3 200, and topN 2 keeps C1 and C2. C1's
        // overdue amount (500) and its 60 days both come from F2.
        mvc.perform(get("/v1/allApis/top-clientes-total").param("nombreUsuarioEmpleado", "ana").param("topN", "2"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].codigo_cliente").value(contains("C1", "C2")))
                .andExpect(jsonPath("$[0].cartera").value("600"))
                .andExpect(jsonPath("$[0].saldo_total").value("600"))
                .andExpect(jsonPath("$[0].saldo_vencido_total").value("500"))
                .andExpect(jsonPath("$[0].max_dias_vencimiento").value("60"));
    }
}
