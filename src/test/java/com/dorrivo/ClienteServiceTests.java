/*
 * Exercises the saveAllClients endpoint, which copies a stored employee's clients and their
 * invoices from the external API into the clients and invoices tables. One test traces a sync: a
 * name search by username, then one invoice request per client. Another makes the client search
 * fail and checks that rows already stored survive. A third checks the 404 reply for a username
 * with no employee row. All of them depend on PruebaBase truncating the tables, so ids restart at
 * 1.
 */
package com.dorrivo;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withServerError;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.dorrivo.logic.model.Empleado;
import com.dorrivo.logic.repository.EmpleadoDAO;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class ClienteServiceTests extends PruebaBase {

    @Autowired
    private EmpleadoDAO empleadoDAO;

    /**
     * Builds one invoice in the external API's JSON shape; only the invoice number changes. Dates
     * use the MM/dd/yyyy HH:mm:ss format, and diasVencimiento is sent as a string.
     */
    private static String factura(String numero) {
        return "{\"factura\":\"" + numero + "\",\"n_Cuota\":1,\"saldo\":10.5,\"fechaEmision\":\"11/01/2026 00:00:00\","
                + "\"fechaVencimiento\":\"12/01/2026 00:00:00\",\"diasVencimiento\":\"3\",\"saldovencido\":10.5}";
    }

    @Test
    void guardaLosClientesDelVendedorYSusFacturas() throws Exception {
        // The employee has to exist locally before clients can be synced; after the truncate it
        // gets id 1.
        empleadoDAO.save(new Empleado(null, "0901", "ana", "ANA", null));
        // The client search puts the username in the path and passes %25, which is an encoded "%",
        // as the name filter. The two clients returned lead to one invoice request each.
        esperarGet("/api/ClienteVendedor/byPalabra/ana?NombreApellidoNombreComercial=%25",
                "[{\"codigo_cliente\":\"C1\",\"nombreUsuarioEmpleado\":\"ana\",\"nombreApellidoNombreComercial\":\"UNO\",\"numeroIdentificacionCliente\":\"1\"},"
                        + "{\"codigo_cliente\":\"C2\",\"nombreUsuarioEmpleado\":\"ana\",\"nombreApellidoNombreComercial\":\"DOS\",\"numeroIdentificacionCliente\":\"2\"}]");
        // Each invoice request passes the client code in the path and the employee username as
        // CodigoVendedor.
        esperarGet("/api/ClienteCartera/byCodigoCliente/C1?CodigoVendedor=ana", "[" + factura("F1") + "," + factura("F2") + "]");
        esperarGet("/api/ClienteCartera/byCodigoCliente/C2?CodigoVendedor=ana", "[" + factura("F3") + "]");

        // The reply wraps the saved clients under data.clientes; the match ignores their order.
        mvc.perform(post("/v1/allApis/saveAllClients").param("employeeUser", "ana")).andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("OK"))
                .andExpect(jsonPath("$.data.clientes[*].codigo_cliente").value(containsInAnyOrder("C1", "C2")));

        api.verify();
        // Joining invoices to clients to the employee shows that each invoice hangs off the right
        // client: C1 has F1 and F2, C2 has F3.
        assertThat(jdbc.queryForList("SELECT c.codigo_cliente || ':' || f.numero_factura FROM facturas f"
                + " JOIN clientes c ON c.id_cliente = f.id_cliente JOIN empleados e ON e.id = c.empleado_id"
                + " WHERE e.nombre_usuario_empleado = 'ana'", String.class)).containsExactlyInAnyOrder("C1:F1", "C1:F2", "C2:F3");
    }

    @Test
    void unFalloDeLaApiNoBorraLosClientesNiLasFacturasGuardados() throws Exception {
        empleadoDAO.save(new Empleado(null, "0901", "ana", "ANA", null));
        // empleado_id 1 and, below, id_cliente 1 both depend on RESTART IDENTITY giving the first
        // saved rows id 1.
        jdbc.update("INSERT INTO clientes (codigo_cliente, nombre_usuario_empleado, nombre_apellido_nombre_comercial,"
                + " numero_identificacion_cliente, empleado_id) VALUES ('C1', 'ana', 'UNO', '1', 1)");
        jdbc.update("INSERT INTO facturas (numero_factura, numero_cuota, saldo, fecha_emision, fecha_vencimiento,"
                + " dias_vencimiento, saldo_vencido, id_cliente) VALUES ('F1', 1, 10, now(), now(), '0', 0, 1)");
        api.expect(requestTo(baseUrl + "/api/ClienteVendedor/byPalabra/ana?NombreApellidoNombreComercial=%25"))
                .andRespond(withServerError());

        // The server error comes out of MockMvc as a thrown exception; the test only asserts that
        // something is thrown.
        assertThatThrownBy(() -> mvc.perform(post("/v1/allApis/saveAllClients").param("employeeUser", "ana")));

        // One client and one invoice remain, so the failed sync left the rows stored before it
        // untouched.
        assertThat(jdbc.queryForObject("SELECT count(*) FROM clientes", Integer.class)).isEqualTo(1);
        assertThat(jdbc.queryForObject("SELECT count(*) FROM facturas", Integer.class)).isEqualTo(1);
    }

    @Test
    void unEmpleadoDesconocidoRespondeNoEncontrado() throws Exception {
        // No employees row exists for "nadie", so the endpoint answers 404 with the message
        // "Empleado no encontrado". The base login expectation is never verified in this test.
        mvc.perform(post("/v1/allApis/saveAllClients").param("employeeUser", "nadie")).andExpect(status().isNotFound())
                .andExpect(jsonPath("$.message").value("Empleado no encontrado"));
    }
}
