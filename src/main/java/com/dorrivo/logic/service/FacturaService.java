package com.dorrivo.logic.service;

import org.springframework.http.ResponseEntity;

/**
 * Interfaz que define los servicios para operaciones relacionadas con Facturas.
 * Esta interfaz actúa como un contrato para los servicios que interactúan con la entidad Factura.
 *
 */
public interface FacturaService {

	 /**
     * Guarda o actualiza todos las facturas cargando la data externa mediante API.
     * Utiliza {@link ApiService} para realizar solicitudes HTTP que recuperan un objeto JSON.
     * Procesa los datos para convertirlos en objetos {@link Factura}
     * y los almacena en la base de datos.
     *
     * @param usuarioEmpleado Nombre de usuario del empleado.
     * @return Respuesta
     */
	ResponseEntity<?> saveAllFacturas(String usuarioEmpleado);
	/**
     * Obtiene el top de clientes con mayor cartera en el mes.
     *
     * @param usuarioEmpleado Nombre de usuario del empleado.
     * @param topN Número de clientes que se desean obtener en el top.
     * @return Respuesta
     */
	ResponseEntity<?> obtenerTopClientesMes(String usuarioEmpleado, int topN);
	/**
     * Obtiene el top de clientes con mayor cartera total.
     *
     * @param usuarioEmpleado Nombre de usuario del empleado.
     * @param topN Número de clientes que se desean obtener en el top.
     * @return Respuesta
     */
    ResponseEntity<?> obtenerTopClientesTotal(String usuarioEmpleado, int topN);
}
