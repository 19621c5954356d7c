package com.dorrivo.logic.service.impl;

import com.dorrivo.external.api.ApiService;
import com.dorrivo.logic.model.Cliente;
import com.dorrivo.logic.model.Empleado;
import com.dorrivo.logic.repository.ClienteDAO;
import com.dorrivo.logic.repository.EmpleadoDAO;
import com.dorrivo.logic.repository.FacturaDAO;
import com.dorrivo.logic.service.ClienteService;
import com.dorrivo.logic.service.FacturaService;

import jakarta.transaction.Transactional;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Implementación de la interfaz ClienteService.
 * Proporciona métodos para guardar clientes asociados a empleados.
 *
 */
@Service
@AllArgsConstructor
public class ClienteServiceImpl implements ClienteService {

	/**
	 * Logger para registrar información y posibles errores en el servicio.
	 */
	private static final Logger log = LoggerFactory.getLogger(ClienteServiceImpl.class);

	/**
	 * Repositorio para acceder a datos de empleados en la base de datos.
	 */
	private final EmpleadoDAO empleadoDAO;

	/**
	 * Repositorio para acceder a datos de clientes en la base de datos.
	 */
	private final ClienteDAO clienteDAO;

	/**
	 * Servicio para realizar solicitudes a la API externa.
	 */
	private final ApiService apiService;

	/**
	 * Repositorio para manejar las operaciones de facturas en la base de datos.
	 */
	private final FacturaDAO facturaDAO;

	/**
	 * Servicio de Factura para guardar datos de las facturas.
	 */
	@Autowired
	private FacturaService facturaService;

	/**
	 * Deletion runs before the employee lookup, so an unknown user name still clears any facturas
	 * and clientes stored under that name and then returns NOT_FOUND. Facturas are deleted first
	 * because they reference clientes. The deletes, the external request and the save run in one
	 * transaction, so a failure of the request or the save rolls the deletes back.
	 */
	@Override
	@Transactional
	public ResponseEntity<?> saveAllClients(String employeeUser) {
		// Borra las facturas y clientes existentes asociados al empleado
		facturaDAO.deleteAllFacturasByEmpleado(employeeUser);
		// This must follow the factura delete: removing clientes first would leave facturas
		// pointing at rows that no longer exist.
		clienteDAO.deleteAllClientesByEmpleado(employeeUser);
		
		// Busca el empleado en la base de datos basado en su nombre de usuario.
		Optional<Empleado> optionalEmpleado = empleadoDAO.findByNombreUsuarioEmpleado(employeeUser);

		// Si el empleado no existe, devuelve respuesta con estado NOT_FOUND.
		if (optionalEmpleado.isEmpty()) {
			// The deletes above are not undone by this early return.
			return ResponseEntity.status(HttpStatus.NOT_FOUND)
					.body(Collections.singletonMap("message", "Empleado no encontrado"));
		}
		// Obtiene el empleado si fue encontrado.
		Empleado empleado = optionalEmpleado.get();

		// Obtiene los clientes asociados al empleado.
		Map<String, Object> empleadoData = obtenerClientesPorEmpleado(empleado);

		// Construye la respuesta con el estado OK y los datos del empleado.
		Map<String, Object> response = new HashMap<>();
		response.put("status", "OK");
		response.put("data", empleadoData);
		return ResponseEntity.ok(response);
	}

	/**
	 * Obtiene los clientes asociados a un empleado desde una API externa y los
	 * guarda en la base de datos.
	 *
	 * @param empleado Empleado al cual se asociarán los clientes.
	 * @return Mapa con datos del empleado y sus clientes asociados.
	 */
	private Map<String, Object> obtenerClientesPorEmpleado(Empleado empleado) {
		// The user name is passed to getRequestByParams as the value for this path.
		String path = "api/ClienteVendedor/byPalabra/";

		// Llama al servicio externo para obtener los clientes del empleado.
		List<Cliente> clientes = apiService.getRequestByParams(path, empleado.getNombreUsuarioEmpleado());

		// Asocia cada cliente con el empleado.
		clientes.forEach(cliente -> cliente.setEmpleado(empleado));

		// Filtra clientes que no existen en la base de datos.
		List<Cliente> clientesNuevos = clientes.stream()
				.filter(cliente -> !clienteDAO.existsByCodigoCliente(cliente.getCodigoCliente()))
				.collect(Collectors.toList());

		// Guarda todos los clientes nuevos en la base de datos.
		if (!clientesNuevos.isEmpty()) {
			// Only clientes whose codigoCliente is not already stored are saved. Since this
			// employee's clientes were deleted above, a code that still exists belongs to another
			// employee and is skipped. The response then omits it, and its facturas are not loaded
			// for this employee.
			clienteDAO.saveAll(clientesNuevos);			
		}
		
		//Cargamos las facturas de los clientes del empleado, tras confirmar la transacción: las tareas
		// en paralelo usan otras conexiones y no verían los clientes aún sin confirmar
		TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
			@Override
			public void afterCommit() {
				facturaService.saveAllFacturas(empleado.getNombreUsuarioEmpleado());
			}
		});

		// Construye el mapa con los datos del empleado y sus clientes guardados.
		Map<String, Object> empleadoData = new HashMap<>();
		// The response lists only newly saved clientes, so it can be empty even when the external
		// service returned data.
		empleadoData.put("idEmpleado", empleado.getId());
		empleadoData.put("nombreUsuarioEmpleado", empleado.getNombreUsuarioEmpleado());
		empleadoData.put("clientes", clientesNuevos);

		return empleadoData;
	}
}
