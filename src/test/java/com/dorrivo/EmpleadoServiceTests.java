/*
 * Exercises employee sync, in which saveAllEmployees loads the external /api/Empleado list into
 * the employees table. One test runs the sync twice and checks that the second run updates names
 * in place. It also checks that rows hanging off an employee survive that update. Another makes
 * the API fail and checks the error reply. The last saves one employee directly through the
 * service with no HTTP request.
 */
package com.dorrivo;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.client.ExpectedCount.once;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withServerError;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dorrivo.logic.model.Empleado;
import com.dorrivo.logic.repository.EmpleadoDAO;
import com.dorrivo.logic.service.EmpleadoService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class EmpleadoServiceTests extends PruebaBase {

    /**
     * The %s placeholder lets the two syncs return different full names for ana, while luis stays
     * the same.
     */
    private static final String EMPLEADOS = "[{\"id\":1,\"cedulaEmpleado\":\"0901\",\"nombreUsuarioEmpleado\":\"ana\",\"apellidosNombresEmpleado\":\"%s\"},"
            + "{\"id\":2,\"cedulaEmpleado\":\"0902\",\"nombreUsuarioEmpleado\":\"luis\",\"apellidosNombresEmpleado\":\"LUIS\"}]";

    @Autowired
    private EmpleadoService empleadoService;
    @Autowired
    private EmpleadoDAO empleadoDAO;

    @Test
    void unaSegundaSincronizacionActualizaSinDuplicarYConservaLosClientes() throws Exception {
        esperarGet("/api/Empleado", EMPLEADOS.formatted("ANA"));
        // Both expectations match the same URL once each. Unordered matching takes the earlier
        // registered one first, so the first sync sees "ANA" and the second sees "ANA MARIA".
        esperarGet("/api/Empleado", EMPLEADOS.formatted("ANA MARIA"));
        mvc.perform(post("/v1/allApis/saveAllEmployees")).andExpect(status().isOk());
        // empleado_id 1 assumes ana, first in the list, was stored first after the identity
        // restart.
        jdbc.update("INSERT INTO clientes (codigo_cliente, nombre_usuario_empleado, nombre_apellido_nombre_comercial,"
                + " numero_identificacion_cliente, empleado_id) VALUES ('C1', 'ana', 'UNO', '1', 1)");
        jdbc.update("INSERT INTO facturas (numero_factura, numero_cuota, saldo, fecha_emision, fecha_vencimiento,"
                + " dias_vencimiento, saldo_vencido, id_cliente) VALUES ('F1', 1, 10, now(), now(), '0', 0, 1)");

        mvc.perform(post("/v1/allApis/saveAllEmployees")).andExpect(status().isOk())
                .andExpect(jsonPath("$.message").value("finalizado"));

        // Exactly two rows, in id order, with ana's name replaced: a second sync neither adds
        // duplicates nor keeps the old name.
        assertThat(jdbc.queryForList("SELECT nombre_completo FROM empleados ORDER BY id", String.class))
                .containsExactly("ANA MARIA", "LUIS");
        // The client and invoice added between the syncs still exist, so the update kept ana's row
        // and id instead of deleting and re-inserting it.
        assertThat(jdbc.queryForObject("SELECT count(*) FROM clientes WHERE empleado_id = 1", Integer.class)).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT count(*) FROM facturas", Integer.class)).isEqualTo(1);
    }

    @Test
    void unFalloDeLaApiExternaRespondeErrorConCodigo303() throws Exception {
        api.expect(once(), requestTo(baseUrl + "/api/Empleado")).andRespond(withServerError());

        // A 500 from the external API becomes an HTTP 500 whose body carries the application code
        // 303.
        mvc.perform(post("/v1/allApis/saveAllEmployees")).andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.code").value(303));
    }

    @Test
    void saveEmployeeGuardaElEmpleado() {
        // The service is called directly, and its ResponseEntity must have a 2xx status; the row
        // is then looked up by username.
        assertThat(empleadoService.saveEmployee(new Empleado(null, "0903", "pepe", "PEPE", null)).getStatusCode().is2xxSuccessful()).isTrue();
        assertThat(empleadoDAO.findByNombreUsuarioEmpleado("pepe")).isPresent();
    }
}
