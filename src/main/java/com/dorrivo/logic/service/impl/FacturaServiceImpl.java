package com.dorrivo.logic.service.impl;

import com.dorrivo.external.api.ApiService;
import com.dorrivo.logic.data.dto.ClienteCarteraMesDTO;
import com.dorrivo.logic.data.dto.ClienteCarteraTotalDTO;
import com.dorrivo.logic.model.Cliente;
import com.dorrivo.logic.model.Factura;
import com.dorrivo.logic.repository.ClienteDAO;
import com.dorrivo.logic.repository.FacturaDAO;
import com.dorrivo.logic.service.FacturaService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.task.TaskExecutor;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Servicio encargado de la gestión de facturas, incluyendo operaciones como
 * guardado y obtención de facturas por cliente.
 *
 */
@Service
@AllArgsConstructor
public class FacturaServiceImpl implements FacturaService {

    private static final Logger log = LoggerFactory.getLogger(FacturaServiceImpl.class);

    private final ClienteDAO clienteDAO;
    private final TaskExecutor facturaTaskExecutor;
    private final FacturaDAO facturaDAO;
    private final ApiService apiService;
    private final TransactionTemplate transactionTemplate;

   /**
    * Guarda todas las facturas de un vendedor a través de solicitudes asíncronas
    * a una api externa.
    *
    * @param usuarioEmpleado Nombre de usuario del vendedor.
    * @return Respuesta
    */
    @Override
    public ResponseEntity<?> saveAllFacturas(String usuarioEmpleado) {
    	 // Only client codes already stored for this seller are processed. With none, the futures
    	 // list is empty, allOf completes at once and the response carries an empty data list.
    	 List<String> clientes = clienteDAO.findAllCodeClients(usuarioEmpleado);
    	 // One task per client runs on facturaTaskExecutor, so the number of parallel external
    	 // calls is bounded by that executor's configuration.
    	 List<CompletableFuture<Map<String, Object>>> futures = clientes.stream()
    		        .map(codigoCliente -> 
    		            CompletableFuture.supplyAsync(() -> 
    		                // Una transacción por cliente: si la API falla, el borrado de sus facturas se deshace
    		                transactionTemplate.execute(estado -> obtenerFacturasPorCodigoCliente(codigoCliente, usuarioEmpleado)),
    		                facturaTaskExecutor
    		            )
    		        )
    		        .collect(Collectors.toList());

    		    // join blocks until every task finishes. If any task throws, join throws a
    		    // CompletionException and no response is built, even for clients that succeeded.
    		    CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).join();

    		    // Results keep the order of the clientes list because the futures list preserves
    		    // that order.
    		    List<Map<String, Object>> clientesConFacturas = futures.stream()
    		        .map(CompletableFuture::join)
    		        .collect(Collectors.toList());

    		    Map<String, Object> response = new HashMap<>();
    		    response.put("status", "OK");
    		    response.put("data", clientesConFacturas);
    		    return ResponseEntity.ok(response);
    }
    
    /**
     * Obtiene facturas asociadas a un cliente por código desde el servicio externo y las guarda en la base de datos.
     *
     * @param codigoCliente  Código del cliente a buscar.
     * @param usuarioEmpleado Nombre de usuario del vendedor.
     * @return Respuesta
     */
    private Map<String, Object> obtenerFacturasPorCodigoCliente(String codigoCliente, String usuarioEmpleado) {
    	 // Eliminamos las facturas existentes del cliente
    	facturaDAO.deleteByCodigoCliente(codigoCliente);
    	
    	// codigoCliente is appended to the path without encoding.
    	String path = "/api/ClienteCartera/byCodigoCliente/" + codigoCliente;
    	List<Factura> facturas = apiService.getRequestByParams(path,
                "CodigoVendedor", usuarioEmpleado);
    	

      // Loaded after the external call. If no client has this code, cliente is null and the calls
      // on cliente below throw.
      Cliente cliente = clienteDAO.findByClientByCode(codigoCliente);
      
      // Filtra facturas que no existen en la base de datos.
      List<Factura> facturasNuevas = facturas.stream()
              .filter(factura -> !facturaDAO.existsByNumeroFactura(factura.getNumeroFactura()))
              .collect(Collectors.toList());
      
      // Actualiza las facturas nuevas con el cliente correspondiente
      facturasNuevas.forEach(factura -> factura.setCliente(new Cliente(cliente.getIdCliente(), cliente.getCodigoCliente())));

      // Guarda todas las facturas nuevas en la base de datos.
      if (!facturasNuevas.isEmpty()) {
    	  // This client's facturas were deleted above, so existsByNumeroFactura only skips numbers
    	  // stored under other clients. Duplicates within the same response are not filtered
    	  // against each other.
    	  facturaDAO.saveAll(facturasNuevas);         
      }
    	
      // Preparamos los datos del cliente para la respuesta
      Map<String, Object> clienteData = new HashMap<>();
      clienteData.put("idCliente", cliente.getIdCliente());
      clienteData.put("codigoCliente", cliente.getCodigoCliente());
      clienteData.put("nombreUsuarioEmpleado", usuarioEmpleado);
      clienteData.put("facturas", facturasNuevas);

      return clienteData;
    }

    /**
     * Obtiene el top de clientes con mayor cartera en el mes.
     *
     * @param nombreUsuarioEmpleado Nombre del empleado para el cual se obtienen los clientes.
     * @param topN Número de clientes a retornar.
     * @return Respuesta
     */
	@Override
	public ResponseEntity<?> obtenerTopClientesMes(String nombreUsuarioEmpleado, int topN) {
		List<ClienteCarteraMesDTO> topClientes = clienteDAO.findTopClientesMes(nombreUsuarioEmpleado, topN);
    	log.info("Data de facturas: {}", topClientes);
        return ResponseEntity.ok(topClientes);
	}

	/**
	 * Obtiene el top de clientes con mayor cartera total.
	 *
	 * @param nombreUsuarioEmpleado Nombre del empleado para el cual se obtienen los clientes.
	 * @param topN Número de clientes a retornar.
	 * @return Respuesta
	 */
	@Override
	public ResponseEntity<?> obtenerTopClientesTotal(String nombreUsuarioEmpleado, int topN) {
		List<ClienteCarteraTotalDTO> topClientes = clienteDAO.findTopClientesTotal(nombreUsuarioEmpleado, topN);

		 log.info("Data de facturas totalizado: {}", topClientes);
		 
	        return ResponseEntity.ok(topClientes);
	}
}
